package com.renvalor.framework.connector;

public class HTTPConnector {

	public static String postRequest(String url, String body, String contentType) throws Exception {
		throw new UnsupportedOperationException("Notifications and Jira tickets when an incident finishes");
	}

	public static String postRequest(String url, String body, String contentType, String authorization) throws Exception {
		throw new UnsupportedOperationException("Notifications and Jira tickets when an incident finishes");
	}
}
