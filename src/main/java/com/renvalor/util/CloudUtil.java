/*
 * Reads the organization from the request's session and copies it into a child request's session.
 * It also answers, from system properties, whether this instance is a dashboard or a receiver, and
 * which URL prefix its reports use.
 */
package com.renvalor.util;

import com.renvalor.entity.Org;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CloudUtil {

	public static final String ORG = "org";

	public static Org getOrg(HttpServletRequest request) {
		// getSession(false) avoids creating a session; a null request or no session gives no Org.
		HttpSession session = request != null ? request.getSession(false) : null;
		return session != null ? (Org) session.getAttribute(ORG) : null;
	}

	public static void setOrgInChildRequest(HttpServletRequest request, HttpServletRequest childRequest) {
		setOrgInChildRequestSession(request, childRequest);
	}

	public static void setOrgInChildRequestSession(HttpServletRequest request, HttpServletRequest childRequest) {
		Org org = getOrg(request);
		if (org != null) {
			// getSession() creates the child's session when it has none, so the copy works on a
			// fresh child request.
			childRequest.getSession().setAttribute(ORG, org);
		}
	}

	public static boolean isDashboardInstance() {
		return "dashboard".equals(System.getProperty("instanceType"));
	}

	public static boolean isReceiverInstance() {
		return "receiver".equals(System.getProperty("instanceType"));
	}

	/**
	 * A receiver's reports are shown by the dashboard, so its report URLs start with the dashboard's URL.
	 */
	public static String getCloudReportPrefix(String urlPrefix) {
		String dashboardURL = System.getProperty("dashboardURL");
		// On a receiver with dashboardURL set, any prefix is replaced by dashboardURL. Elsewhere,
		// or when the setting is unset or not valid, the given prefix is kept.
		return isReceiverInstance() && StringUtil.isValid(dashboardURL) ? dashboardURL : urlPrefix;
	}
}
