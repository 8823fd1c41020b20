/*
 * Compares two top analyses on four figures: load average, CPU usage, memory total and memory
 * used, one labelled row each, with the labels fixed here.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.top.analysis.TopAnalysisResult;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class ProcessesComparator {

	public static CompareTable compare(TopAnalysisResult baseline, TopAnalysisResult benchmark) {
		CompareTable table = new CompareTable();
		table.addRow("Load average", baseline, benchmark, TopAnalysisResult::getLoadAverage);
		table.addRow("CPU usage %", baseline, benchmark, TopAnalysisResult::getCpuUsage);
		table.addRow("Memory total", baseline, benchmark, TopAnalysisResult::getMemoryTotal);
		table.addRow("Memory used", baseline, benchmark, TopAnalysisResult::getMemoryUsed);
		return table;
	}
}
