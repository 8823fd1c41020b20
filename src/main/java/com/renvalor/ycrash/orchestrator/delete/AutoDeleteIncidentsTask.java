package com.renvalor.ycrash.orchestrator.delete;

import java.util.TimerTask;

public class AutoDeleteIncidentsTask extends TimerTask {

	public AutoDeleteIncidentsTask(String requestScheme, AutoDeleteFrequencyData autoDeleteFreqData) {
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
