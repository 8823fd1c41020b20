/*
 * Inserts one row per purge run into yc_delete_incident_by_server, with bound parameters, on its
 * own connection.
 */
package com.renvalor.ycrash.dao.delete;

import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.dao.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class YCDeleteIncidentByServerDAO {

	private static final Logger s_logger = LogManager.getLogger(YCDeleteIncidentByServerDAO.class);

	/**
	 * Records one purge run of a server.
	 */
	public void insert(String serverIP, String lastExecuted, String deletedIncidents, boolean status) {
		try (Connection con = DBConnection.get();
				PreparedStatement ps = con.prepareStatement("INSERT INTO yc_delete_incident_by_server "
						+ "(server_ip, last_executed, deleted_incidents, status) VALUES (?, ?, ?, ?)")) {
			// The time and the deleted incidents are stored as the caller's strings, unchanged.
			ps.setString(1, serverIP);
			ps.setString(2, lastExecuted);
			ps.setString(3, deletedIncidents);
			ps.setBoolean(4, status);
			ps.executeUpdate();
		} catch (Exception e) {
			s_logger.error("Failed to record the purge run of " + serverIP + ": " + ExceptionUtil.getDetails(e));
		}
	}
}
