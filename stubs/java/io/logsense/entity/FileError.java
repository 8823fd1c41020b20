/*
 * Stand-in for the application-log analyser's errors of one file (outside code that cannot be had here).
 */
package io.logsense.entity;

import java.util.List;

public class FileError {

	private final String fileName;
	private final List<ErrorCount> errors;

	public FileError(String fileName, List<ErrorCount> errors) {
		this.fileName = fileName;
		this.errors = errors;
	}
}
