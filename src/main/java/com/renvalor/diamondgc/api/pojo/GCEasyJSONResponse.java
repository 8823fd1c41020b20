package com.renvalor.diamondgc.api.pojo;

/**
 * The GC pause figures of the plain GC log stand-in (ReportBuilder), times in ms.
 */
public class GCEasyJSONResponse {

	private final int pauseCount;
	private final double totalPauseTime;
	private final double maxPauseTime;

	public GCEasyJSONResponse(int pauseCount, double totalPauseTime, double maxPauseTime) {
		this.pauseCount = pauseCount;
		this.totalPauseTime = totalPauseTime;
		this.maxPauseTime = maxPauseTime;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	public double getTotalPauseTime() {
		return totalPauseTime;
	}

	public double getMaxPauseTime() {
		return maxPauseTime;
	}

	public double getAvgPauseTime() {
		return pauseCount > 0 ? totalPauseTime / pauseCount : 0;
	}
}
