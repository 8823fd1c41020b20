/*
 * Collects what the heap dump analysis found (header text, identifier size, dump timestamp and
 * record count) together with the report URLs and an error message. Values go in through setters
 * only.
 */
package com.renvalor.heaphero.api.pojo;

/**
 * The heap dump analysis' answer, stored as the incident's hd.json.
 */
public class HeapHeroJSONResponse {

	private String graphURL;
	private String webReport;
	private boolean eatParsed;
	private boolean superPowerParsed;
	private int problemsCount;
	private String header;
	private int identifierSize;
	private long dumpTimestamp;
	private long recordCount;
	private String error;

	public void setGraphURL(String graphURL) {
		this.graphURL = graphURL;
	}

	public void setWebReport(String webReport) {
		this.webReport = webReport;
	}

	/**
	 * One flag sets both parse results, so the EAT and SuperPower flags always agree.
	 */
	public void setParsed(boolean parsed) {
		this.eatParsed = parsed;
		this.superPowerParsed = parsed;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setIdentifierSize(int identifierSize) {
		this.identifierSize = identifierSize;
	}

	public void setDumpTimestamp(long dumpTimestamp) {
		this.dumpTimestamp = dumpTimestamp;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}

	public void setError(String error) {
		this.error = error;
	}
}
