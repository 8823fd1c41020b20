package com.renvalor.ycrash.report;

import com.renvalor.ycrash.entity.Incident;

public class DashboardCalendarHTMLBuilder {

	public static String computeDeviceName(Incident incident) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
