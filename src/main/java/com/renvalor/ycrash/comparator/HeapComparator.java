/*
 * Turns the figures of two heap analysis results into one compare table, passing null for a
 * missing side.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.heap.YCrashHeapResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class HeapComparator {

	/**
	 * A row per figure of the heap analysis.
	 */
	public static CompareTable compare(YCrashHeapResult baseline, YCrashHeapResult benchmark) {
		CompareTable table = new CompareTable();
		table.addRows(baseline != null ? baseline.getFigures() : null, benchmark != null ? benchmark.getFigures() : null);
		return table;
	}
}
