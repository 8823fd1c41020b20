package com.renvalor.ycrash.ui.delete;

import com.renvalor.ycrash.orchestrator.delete.AutoDeleteFrequencyData;

public class AutoDeleteIncidentsServlet {

	public static AutoDeleteFrequencyData getAutoFreqData() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
