package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.compare.CompareTable;
import com.renvalor.ycrash.entity.df.DFData;

import java.util.List;

public class StorageComparator {

	public static CompareTable compare(List<DFData> baseline, List<DFData> benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
