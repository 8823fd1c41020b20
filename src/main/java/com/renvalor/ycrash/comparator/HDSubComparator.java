/*
 * Compares two class histograms: total instances and total bytes, then the rows built from each
 * side's bytes-per-class map.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.heap.HDSub;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class HDSubComparator {

	/**
	 * The histogram's totals, then a row of bytes per class.
	 */
	public static CompareTable compare(HDSub baseline, HDSub benchmark) {
		CompareTable table = new CompareTable();
		table.addRow("Total instances", baseline, benchmark, HDSub::getTotalInstances);
		table.addRow("Total bytes", baseline, benchmark, HDSub::getTotalBytes);
		// A null side is passed as a null map rather than dereferenced.
		table.addRows(baseline != null ? baseline.getBytesPerClass() : null,
				benchmark != null ? benchmark.getBytesPerClass() : null);
		return table;
	}
}
