/*
 * Builds a compare table of four GC pause figures from two GC analysis results, with the three
 * pause times formatted as text.
 */
package com.renvalor.ycrash.comparator;

import com.renvalor.diamondgc.api.pojo.GCEasyJSONResponse;
import com.renvalor.ycrash.entity.compare.CompareTable;

public class GCComparator {

	public static CompareTable compare(GCEasyJSONResponse baseline, GCEasyJSONResponse benchmark) {
		CompareTable table = new CompareTable();
		table.addRow("GC pauses", baseline, benchmark, GCEasyJSONResponse::getPauseCount);
		table.addRow("Total pause time (ms)", baseline, benchmark, gc -> ms(gc.getTotalPauseTime()));
		table.addRow("Max pause time (ms)", baseline, benchmark, gc -> ms(gc.getMaxPauseTime()));
		table.addRow("Average pause time (ms)", baseline, benchmark, gc -> ms(gc.getAvgPauseTime()));
		return table;
	}

	/**
	 * Formats to three decimals in the default locale, e.g. 12.3456 becomes "12.346"; some locales
	 * write a comma instead of a point.
	 */
	private static String ms(double value) {
		return String.format("%.3f", value);
	}
}
