package com.renvalor.ycrash.entity.top.analysis;

/**
 * The figures of the top output: load average, CPU in use and memory, as the output writes them.
 */
public class TopAnalysisResult {

	private final String loadAverage;
	private final String cpuUsage;
	private final String memoryTotal;
	private final String memoryUsed;

	public TopAnalysisResult(String loadAverage, String cpuUsage, String memoryTotal, String memoryUsed) {
		this.loadAverage = loadAverage;
		this.cpuUsage = cpuUsage;
		this.memoryTotal = memoryTotal;
		this.memoryUsed = memoryUsed;
	}

	public String getLoadAverage() {
		return loadAverage;
	}

	public String getCpuUsage() {
		return cpuUsage;
	}

	public String getMemoryTotal() {
		return memoryTotal;
	}

	public String getMemoryUsed() {
		return memoryUsed;
	}
}
