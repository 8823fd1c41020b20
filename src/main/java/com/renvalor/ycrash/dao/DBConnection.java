package com.renvalor.ycrash.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * JDBC connections of the dbUrl, dbUser and dbPassword settings, for the dashboard and receiver DAOs.
 */
public class DBConnection {

	/**
	 * A new connection; the caller closes it.
	 */
	public static Connection get() throws SQLException {
		return DriverManager.getConnection(System.getProperty("dbUrl"), System.getProperty("dbUser"),
				System.getProperty("dbPassword"));
	}
}
