/*
 * Puts two incidents' kernel settings side by side in one compare table; a missing incident
 * contributes a null map.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.KernelData;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class KernelComparator {

	/**
	 * A row per kernel setting.
	 */
	public static CompareTable compare(KernelData baseline, KernelData benchmark) {
		CompareTable table = new CompareTable();
		table.addRows(baseline != null ? baseline.getSettings() : null, benchmark != null ? benchmark.getSettings() : null);
		return table;
	}
}
