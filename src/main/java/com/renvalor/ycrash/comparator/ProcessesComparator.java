package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.top.analysis.TopAnalysisResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class ProcessesComparator {

	public static CompareTable compare(TopAnalysisResult baseline, TopAnalysisResult benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
