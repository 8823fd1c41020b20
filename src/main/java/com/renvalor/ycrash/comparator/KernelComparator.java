package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.KernelData;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class KernelComparator {

	public static CompareTable compare(KernelData baseline, KernelData benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
