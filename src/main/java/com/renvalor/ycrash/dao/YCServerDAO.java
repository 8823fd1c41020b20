/*
 * Reads the server_ip column of yc_server into YCServerIP objects over a fresh connection, which
 * try-with-resources closes along with the statement and result set.
 */
package com.renvalor.ycrash.dao;

import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.entity.delete.YCServerIP;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class YCServerDAO {

	private static final Logger s_logger = LogManager.getLogger(YCServerDAO.class);

	/**
	 * Every registered server; none when the database cannot be read.
	 */
	public List<YCServerIP> selectAll() {
		List<YCServerIP> servers = new ArrayList<>();
		try (Connection con = DBConnection.get();
				PreparedStatement ps = con.prepareStatement("SELECT server_ip FROM yc_server");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				servers.add(new YCServerIP(rs.getString("server_ip")));
			}
		} catch (Exception e) {
			// Any error is only logged, and the rows read before it are still returned, so a
			// partial list is possible.
			s_logger.error("Failed to read the servers: " + ExceptionUtil.getDetails(e));
		}
		return servers;
	}
}
