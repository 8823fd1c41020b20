package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.heap.HDSub;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class HDSubComparator {

	public static CompareTable compare(HDSub baseline, HDSub benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
