/*
 * Stand-in for the application-log analyser's API answer (outside code that cannot be had here).
 */
package io.logsense.entity;

import java.util.List;

public class LogSenseAPIResponse {

	private List<FileError> fileErrors;

	public List<FileError> getFileErrors() {
		return fileErrors;
	}

	public void setFileErrors(List<FileError> fileErrors) {
		this.fileErrors = fileErrors;
	}
}
