package com.renvalor.ycrash.dao.delete;

public class YCDeleteIncidentByServerDAO {

	public void insert(String serverIP, String lastExecuted, String deletedIncidents, boolean status) {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
