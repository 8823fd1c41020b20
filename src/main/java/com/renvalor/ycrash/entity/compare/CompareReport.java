/*
 * Collects what an incident compare page shows: labels and parameters for the baseline and the
 * benchmark, the two heap dump report URLs, and one compare table per section.
 */
package com.renvalor.ycrash.entity.compare;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The compare page's model: both sides' labels, parameters and heap report links, and the sections' tables by
 * title, in the order they were set.
 */
public class CompareReport {

	private String hdBaselineReportURL;
	private String hdBenchmarkReportURL;
	private String baseLineFields;
	private String benchMarkFields;
	private String baseLineParameters;
	private String benchMarkParameters;
	/**
	 * The LinkedHashMap keeps sections in the order they were first set; setting a section again
	 * replaces its table but keeps its place, e.g. GC, Network, GC leaves the order GC, Network.
	 */
	private final Map<String, CompareTable> sections = new LinkedHashMap<>();

	public void setHdBaselineReportURL(String value) {
		hdBaselineReportURL = value;
	}

	public void setHdBenchmarkReportURL(String value) {
		hdBenchmarkReportURL = value;
	}

	public void setCompareReportNetwork(CompareTable value) {
		// Each setCompareReport setter stores its table under a fixed title, and a null table is
		// stored too.
		sections.put("Network", value);
	}

	public void setCompareReportPing(CompareTable value) {
		sections.put("Ping", value);
	}

	public void setCompareReportProcess(CompareTable value) {
		sections.put("Processes", value);
	}

	public void setCompareReportStorage(CompareTable value) {
		sections.put("Storage", value);
	}

	public void setCompareReportGC(CompareTable value) {
		sections.put("GC", value);
	}

	public void setCompareReportThread(CompareTable value) {
		sections.put("Threads", value);
	}

	public void setCompareReportHeap(CompareTable value) {
		sections.put("Heap", value);
	}

	public void setCompareReportHDSub(CompareTable value) {
		sections.put("Class histogram", value);
	}

	public void setCompareReportKernel(CompareTable value) {
		sections.put("Kernel", value);
	}

	public void setBaseLineFields(String value) {
		baseLineFields = value;
	}

	public void setBenchMarkFields(String value) {
		benchMarkFields = value;
	}

	public void setBaseLineParameters(String value) {
		baseLineParameters = value;
	}

	public void setBenchMarkParameters(String value) {
		benchMarkParameters = value;
	}

	public String getHdBaselineReportURL() {
		return hdBaselineReportURL;
	}

	public String getHdBenchmarkReportURL() {
		return hdBenchmarkReportURL;
	}

	public String getBaseLineFields() {
		return baseLineFields;
	}

	public String getBenchMarkFields() {
		return benchMarkFields;
	}

	public String getBaseLineParameters() {
		return baseLineParameters;
	}

	public String getBenchMarkParameters() {
		return benchMarkParameters;
	}

	public Map<String, CompareTable> getSections() {
		// Returns the live map, so callers can change the report's sections through it.
		return sections;
	}
}
