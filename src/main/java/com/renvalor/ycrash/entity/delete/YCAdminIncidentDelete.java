/*
 * Pairs an org id with that org's auto delete frequency settings. Both are set once in the
 * constructor and only read back, and the settings object is kept as the caller passed it.
 */
package com.renvalor.ycrash.entity.delete;

import com.renvalor.ycrash.orchestrator.delete.AutoDeleteFrequencyData;

/**
 * One row of yc_admin_incident_delete: an org's auto delete settings.
 */
public class YCAdminIncidentDelete {

	private final String orgId;
	private final AutoDeleteFrequencyData deleteFrequency;

	public YCAdminIncidentDelete(String orgId, AutoDeleteFrequencyData deleteFrequency) {
		this.orgId = orgId;
		this.deleteFrequency = deleteFrequency;
	}

	public String getOrgId() {
		return orgId;
	}

	public AutoDeleteFrequencyData getDeleteFrequency() {
		return deleteFrequency;
	}
}
