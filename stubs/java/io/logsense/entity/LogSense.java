/*
 * Stand-in for the application-log analyser's result (outside code that cannot be had here): the table view's
 * analytics, with the count of each error message.
 */
package io.logsense.entity;

import java.util.Map;

public class LogSense {

	private final TableViewLogAnalytics tableViewLogAnalytics;

	public LogSense(Map<String, Integer> topErrors) {
		this.tableViewLogAnalytics = new TableViewLogAnalytics(topErrors);
	}

	public TableViewLogAnalytics getTableViewLogAnalytics() {
		return tableViewLogAnalytics;
	}

	public static class TableViewLogAnalytics {

		private final Map<String, Integer> topErrors;

		public TableViewLogAnalytics(Map<String, Integer> topErrors) {
			this.topErrors = topErrors;
		}

		/**
		 * Error message to the number of lines that carried it.
		 */
		public Map<String, Integer> getTopErrors() {
			return topErrors;
		}
	}
}
