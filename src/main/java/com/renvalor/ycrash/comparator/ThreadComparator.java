/*
 * Compares two thread dump analyses: the total thread count, then threads per state, with a
 * missing side given as null.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.thread.YCrashThreadResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class ThreadComparator {

	/**
	 * The thread count, then a row of threads per state.
	 */
	public static CompareTable compare(YCrashThreadResult baseline, YCrashThreadResult benchmark) {
		CompareTable table = new CompareTable();
		table.addRow("Threads", baseline, benchmark, YCrashThreadResult::getThreadCount);
		table.addRows(baseline != null ? baseline.getThreadsPerState() : null,
				benchmark != null ? benchmark.getThreadsPerState() : null);
		return table;
	}
}
