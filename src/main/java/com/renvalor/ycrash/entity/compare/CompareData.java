package com.renvalor.ycrash.entity.compare;

/**
 * One figure of both incidents; a missing side shows as empty.
 */
public class CompareData {

	private final String baseline;
	private final String benchmark;

	public CompareData(String baseline, String benchmark) {
		this.baseline = baseline != null ? baseline : "";
		this.benchmark = benchmark != null ? benchmark : "";
	}

	public String getBaseline() {
		return baseline;
	}

	public String getBenchmark() {
		return benchmark;
	}
}
