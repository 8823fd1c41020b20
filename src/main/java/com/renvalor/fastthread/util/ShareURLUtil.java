package com.renvalor.fastthread.util;

import javax.servlet.http.HttpServletRequest;

public class ShareURLUtil {

	/**
	 * scheme://host:port and the context path of the request.
	 */
	public static String urlPrefix(HttpServletRequest request) {
		return new StringBuilder(request.getScheme()).append("://").append(request.getServerName()).append(":")
				.append(request.getServerPort()).append(request.getContextPath()).toString();
	}
}
