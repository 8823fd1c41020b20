package com.renvalor.ycrash.report;

import com.renvalor.ycrash.entity.Incident;

public class DashboardRecentHTMLBuilder {

	public static String buildAbsoluteTime(Incident incident) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
