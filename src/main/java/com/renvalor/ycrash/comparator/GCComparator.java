package com.renvalor.ycrash.comparator;

import com.renvalor.diamondgc.api.pojo.GCEasyJSONResponse;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class GCComparator {

	public static CompareTable compare(GCEasyJSONResponse baseline, GCEasyJSONResponse benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
