package com.renvalor.ycrash.entity.heap;

import java.util.Map;

/**
 * The numeric figures of the heap analysis JSON (problemsCount and the record counts), by field name.
 */
public class YCrashHeapResult {

	private final Map<String, Object> figures;

	public YCrashHeapResult(Map<String, Object> figures) {
		this.figures = figures;
	}

	public Map<String, Object> getFigures() {
		return figures;
	}
}
