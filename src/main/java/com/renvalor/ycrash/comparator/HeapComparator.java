package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.heap.YCrashHeapResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class HeapComparator {

	public static CompareTable compare(YCrashHeapResult baseline, YCrashHeapResult benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
