package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.thread.YCrashThreadResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class ThreadComparator {

	public static CompareTable compare(YCrashThreadResult baseline, YCrashThreadResult benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
