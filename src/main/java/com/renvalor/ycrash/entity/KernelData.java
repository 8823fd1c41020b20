/*
 * Wraps a map from kernel setting to value; the map is kept as passed, not copied.
 */
package com.renvalor.ycrash.entity;

import java.util.Map;

public class KernelData {

	private final Map<String, String> settings;

	public KernelData(Map<String, String> settings) {
		this.settings = settings;
	}

	public Map<String, String> getSettings() {
		return settings;
	}
}
