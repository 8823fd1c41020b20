package com.renvalor.ycrash.orchestrator;

import com.renvalor.ycrash.entity.YCrashResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportBuilder {

	public static YCrashResult process(HttpServletRequest request, HttpServletResponse response) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
