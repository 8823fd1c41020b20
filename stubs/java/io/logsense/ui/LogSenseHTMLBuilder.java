/*
 * Stand-in for the application-log analyser's report builder (outside code that cannot be had here).
 */
package io.logsense.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogSenseHTMLBuilder {

	/**
	 * The entries ordered by count, smallest first.
	 */
	public static Map<String, Integer> sortMapByValueAsc(Map<String, Integer> map) {
		Map<String, Integer> sorted = new LinkedHashMap<>();
		map.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(entry -> sorted.put(entry.getKey(), entry.getValue()));
		return sorted;
	}
}
