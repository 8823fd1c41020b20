/*
 * Carries an API answer as a success flag, a message and a results string; BaseAPIServlet
 * serializes it with Gson when it refuses a request.
 */
package com.renvalor.entity;

public class Response {

	private boolean status;
	private String message;
	private String results;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
