package com.renvalor.util;

import javax.servlet.http.HttpServletRequest;

public class UserErrorUtil {

	public static void setErrorMsgInRequest(String message, HttpServletRequest request) {
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
