/*
 * Sends an HTTP POST with an optional body and an optional Authorization header and returns the
 * answer body as UTF-8 text. The three-argument form sends no authorization. JiraTicketConnector
 * uses it to create issues.
 */
package com.renvalor.framework.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class HTTPConnector {

	public static String postRequest(String url, String body, String contentType) throws Exception {
		return postRequest(url, body, contentType, null);
	}

	/**
	 * POSTs the body (none when null) and returns the answer's body; no answer or a status of 400 or above
	 * throws.
	 */
	public static String postRequest(String url, String body, String contentType, String authorization) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			if (authorization != null) {
				connection.setRequestProperty("Authorization", authorization);
			}
			if (body != null) {
				// setDoOutput must come before getOutputStream, otherwise HttpURLConnection
				// refuses to send a body.
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode gives -1 when the answer is not valid HTTP, so that case throws too;
			// for example 201 passes and 404 throws.
			int status = connection.getResponseCode();
			if (status < 0 || status >= 400) {
				throw new IOException("POST " + url + " answered " + status);
			}
			try (InputStream in = connection.getInputStream()) {
				return IOUtils.toString(in, StandardCharsets.UTF_8);
			}
		} finally {
			// Disconnecting in finally releases the connection on the throwing paths as well.
			connection.disconnect();
		}
	}
}
