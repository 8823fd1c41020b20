package com.renvalor.ycrash.report;

import com.renvalor.ycrash.entity.Incident;

public class DashboardRecentHTMLBuilder {

	/**
	 * The incident's timestamp yyyy-MM-ddTHH-mm-ss as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String buildAbsoluteTime(Incident incident) {
		String[] dateTime = incident.getTs().split("T");
		return dateTime[0] + " " + dateTime[1].replace('-', ':');
	}
}
