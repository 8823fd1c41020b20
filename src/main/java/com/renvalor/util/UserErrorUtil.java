/*
 * Puts a user-facing error message on a request, under the attribute name held in ERROR_MSG.
 */
package com.renvalor.util;

import javax.servlet.http.HttpServletRequest;

public class UserErrorUtil {

	/**
	 * The request attribute that yc-error.jsp shows.
	 */
	public static final String ERROR_MSG = "errorMsg";

	public static void setErrorMsgInRequest(String message, HttpServletRequest request) {
		request.setAttribute(ERROR_MSG, message);
	}
}
