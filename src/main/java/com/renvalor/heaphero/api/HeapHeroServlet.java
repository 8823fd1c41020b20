package com.renvalor.heaphero.api;

import com.renvalor.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class HeapHeroServlet {

	public static final String DEFAULT_FILE_NAME = "heapdump.hprof";

	/**
	 * The uploaded dump's name: the "rawFileName" parameter, else "fileName", else a default.
	 */
	public static String getFileName(HttpServletRequest request) {
		String fileName = request.getParameter("rawFileName");
		if (!StringUtil.isValid(fileName)) {
			fileName = request.getParameter("fileName");
		}
		return StringUtil.isValid(fileName) ? fileName : DEFAULT_FILE_NAME;
	}
}
