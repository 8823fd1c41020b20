/*
 * Loads each org's auto delete settings from yc_admin_incident_delete, parsing the
 * delete_frequency column from JSON into AutoDeleteFrequencyData; the connection, statement and
 * result set close on every path.
 */
package com.renvalor.ycrash.dao.delete;

import com.google.gson.Gson;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.dao.DBConnection;
import com.renvalor.ycrash.entity.delete.YCAdminIncidentDelete;
import com.renvalor.ycrash.orchestrator.delete.AutoDeleteFrequencyData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class YCAdminIncidentDeleteDAO {

	private static final Logger s_logger = LogManager.getLogger(YCAdminIncidentDeleteDAO.class);

	/**
	 * Each org's auto delete settings; none when the database cannot be read.
	 */
	public List<YCAdminIncidentDelete> selectAll() {
		List<YCAdminIncidentDelete> frequencies = new ArrayList<>();
		try (Connection con = DBConnection.get();
				PreparedStatement ps = con.prepareStatement("SELECT org_id, delete_frequency FROM yc_admin_incident_delete");
				ResultSet rs = ps.executeQuery()) {
			// One Gson instance serves every row.
			Gson gson = new Gson();
			while (rs.next()) {
				// A null delete_frequency gives null settings; malformed JSON throws, which ends
				// the loop, and the rows already added are still returned.
				frequencies.add(new YCAdminIncidentDelete(rs.getString("org_id"),
						gson.fromJson(rs.getString("delete_frequency"), AutoDeleteFrequencyData.class)));
			}
		} catch (Exception e) {
			s_logger.error("Failed to read the auto delete settings: " + ExceptionUtil.getDetails(e));
		}
		return frequencies;
	}
}
