/*
 * Carries an org's auto delete settings as strings: incident retention in days, local temp
 * retention in hours, and when the job runs.
 */
package com.renvalor.ycrash.orchestrator.delete;

public class AutoDeleteFrequencyData {

	private String incidentRetentionPeriodInDays;
	private String localTempRetentionPeriodInHours;
	private String runJobAt;

	public String getIncidentRetentionPeriodInDays() {
		return incidentRetentionPeriodInDays;
	}

	public String getLocalTempRetentionPeriodInHours() {
		return localTempRetentionPeriodInHours;
	}

	public String getRunJobAt() {
		return runJobAt;
	}
}
