package com.renvalor.util;

import com.renvalor.framework.api.BaseAPIServlet;

import java.net.InetAddress;

import javax.servlet.http.HttpServletRequest;

public class AppOffering {

	public static boolean isYCDeployment() {
		return App.getApp() != App.HEAP_HERO;
	}

	/**
	 * A request of the free web tools carries no API key; an API upload does.
	 */
	public static boolean isCoolToolsRequest(HttpServletRequest request) {
		return !StringUtil.isValid(BaseAPIServlet.getAPIKey(request));
	}

	public static boolean isRemoteLocation(HttpServletRequest request) {
		try {
			return !InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress();
		} catch (Exception e) {
			return false;
		}
	}
}
