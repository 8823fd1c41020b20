package com.renvalor.ycrash.entity.delete;

import com.renvalor.ycrash.orchestrator.delete.AutoDeleteFrequencyData;

public class YCAdminIncidentDelete {

	public String getOrgId() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}

	public AutoDeleteFrequencyData getDeleteFrequency() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
