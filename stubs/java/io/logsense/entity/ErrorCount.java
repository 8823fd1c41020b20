/*
 * Stand-in for the application-log analyser's error count (outside code that cannot be had here).
 */
package io.logsense.entity;

public class ErrorCount {

	private final String error;
	private final Integer count;

	public ErrorCount(String error, Integer count) {
		this.error = error;
		this.count = count;
	}
}
