/*
 * Compares two netstat analyses by their connection counts per state, one table row each; a null
 * analysis gives a null map.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.netstat.analysis.NetstatAnalysisResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class NetstatComparator {

	/**
	 * A row of connections per state.
	 */
	public static CompareTable compare(NetstatAnalysisResult baseline, NetstatAnalysisResult benchmark) {
		CompareTable table = new CompareTable();
		table.addRows(baseline != null ? baseline.getConnectionsPerState() : null,
				benchmark != null ? benchmark.getConnectionsPerState() : null);
		return table;
	}
}
