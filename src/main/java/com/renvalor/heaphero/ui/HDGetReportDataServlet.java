package com.renvalor.heaphero.ui;

import javax.servlet.http.HttpServletRequest;

public class HDGetReportDataServlet {

	public static String getStoragePath(HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
