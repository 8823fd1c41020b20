/*
 * Uses an incident's de, unchanged, as its calendar device name.
 */
package com.renvalor.ycrash.report;

import com.renvalor.ycrash.entity.Incident;

public class DashboardCalendarHTMLBuilder {

	public static String computeDeviceName(Incident incident) {
		return incident.getDe();
	}
}
