package com.renvalor.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SecurityUtil {

	public static final String YC_CSRF_TOKEN = "yc-csrf-token";

	public static boolean isTightSecure(HttpServletRequest request) {
		return Boolean.getBoolean("tightSecure");
	}

	/**
	 * True when the token is the one this request expects: the "yc-csrf-token" attribute, else the session id.
	 */
	public static boolean isCSRFRequest(HttpServletRequest request, String token) {
		Object expected = request.getAttribute(YC_CSRF_TOKEN);
		if (expected == null) {
			HttpSession session = request.getSession(false);
			expected = session != null ? session.getId() : null;
		}
		return StringUtil.isValid(token) && token.equals(expected);
	}

	/**
	 * Input that could carry markup or script into a page is not secure.
	 */
	public static boolean isSecureInput(String input) {
		return input == null || !(input.matches("(?s).*[<>\"'].*") || input.toLowerCase().contains("javascript:"));
	}
}
