package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.netstat.analysis.NetstatAnalysisResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class NetstatComparator {

	public static CompareTable compare(NetstatAnalysisResult baseline, NetstatAnalysisResult benchmark) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
