/*
 * Compares two incidents' disk use by mount: each df list becomes a map from mount to use%, and
 * the two maps become the table's rows.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.ycrash.entity.compare.CompareTable;
import com.renvalor.ycrash.entity.df.DFData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorageComparator {

	/**
	 * A row of use% per mount.
	 */
	public static CompareTable compare(List<DFData> baseline, List<DFData> benchmark) {
		CompareTable table = new CompareTable();
		table.addRows(usePerMount(baseline), usePerMount(benchmark));
		return table;
	}

	/**
	 * A null list stays null; mounts keep their list order, and a mount listed twice keeps its
	 * last use%.
	 */
	private static Map<String, String> usePerMount(List<DFData> dfDatas) {
		if (dfDatas == null) {
			return null;
		}
		Map<String, String> usePerMount = new LinkedHashMap<>();
		for (DFData dfData : dfDatas) {
			usePerMount.put(dfData.getMount(), dfData.getUsePercent());
		}
		return usePerMount;
	}
}
