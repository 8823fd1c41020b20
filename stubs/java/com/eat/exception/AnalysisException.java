/*
 * Stand-in for the heap analyser's exception (outside code that cannot be had here): an unchecked exception
 * carrying the failure's message.
 */
package com.eat.exception;

public class AnalysisException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AnalysisException(String message) {
		super(message);
	}
}
