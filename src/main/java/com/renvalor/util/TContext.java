package com.renvalor.util;

/**
 * The run's context: "test" is set by the tests, "sleep" slows the heap analysis so that its progress can be watched.
 */
public class TContext {

	public static boolean isTest() {
		return Boolean.getBoolean("test");
	}

	public static boolean isSleep() {
		return Boolean.getBoolean("sleep");
	}
}
