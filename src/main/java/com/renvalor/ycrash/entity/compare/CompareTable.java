package com.renvalor.ycrash.entity.compare;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class CompareTable {

	private final List<CompareRow> rows = new ArrayList<>();

	public void addRow(CompareRow row) {
		rows.add(row);
	}

	/**
	 * A row of one figure of both results; a null result leaves its side empty.
	 */
	public <T> void addRow(String label, T baseline, T benchmark, Function<T, Object> figure) {
		addRow(new CompareRow(label, new CompareData(text(baseline != null ? figure.apply(baseline) : null),
				text(benchmark != null ? figure.apply(benchmark) : null))));
	}

	/**
	 * A row per key of either map, the baseline's keys first.
	 */
	public void addRows(Map<String, ?> baseline, Map<String, ?> benchmark) {
		Set<String> keys = new LinkedHashSet<>();
		if (baseline != null) {
			keys.addAll(baseline.keySet());
		}
		if (benchmark != null) {
			keys.addAll(benchmark.keySet());
		}
		for (String key : keys) {
			addRow(key, baseline, benchmark, map -> map.get(key));
		}
	}

	public List<CompareRow> getRows() {
		return rows;
	}

	private static String text(Object value) {
		return value != null ? value.toString() : null;
	}
}
