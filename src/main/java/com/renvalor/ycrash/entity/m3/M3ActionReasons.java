package com.renvalor.ycrash.entity.m3;

/**
 * The tags the M3 monitor puts on an incident it captured.
 */
public enum M3ActionReasons {
	HIGH_CPU, HIGH_MEMORY, HIGH_THREADS, LONG_GC_PAUSE, RESPONSE_TIME;

	public static boolean contains(String tag) {
		for (M3ActionReasons reason : values()) {
			if (reason.name().equalsIgnoreCase(tag.trim())) {
				return true;
			}
		}
		return false;
	}
}
