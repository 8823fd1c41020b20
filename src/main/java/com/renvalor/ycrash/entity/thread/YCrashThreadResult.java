/*
 * Holds one thread dump's totals. The per-state map is kept as passed, so its key order is
 * whatever the caller built.
 */
package com.renvalor.ycrash.entity.thread;

import java.util.Map;

/**
 * The thread dump's thread count and its threads per java.lang.Thread.State.
 */
public class YCrashThreadResult {

	private final int threadCount;
	private final Map<String, Integer> threadsPerState;

	public YCrashThreadResult(int threadCount, Map<String, Integer> threadsPerState) {
		this.threadCount = threadCount;
		this.threadsPerState = threadsPerState;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public Map<String, Integer> getThreadsPerState() {
		return threadsPerState;
	}
}
