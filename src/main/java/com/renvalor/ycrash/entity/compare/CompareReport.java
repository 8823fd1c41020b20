package com.renvalor.ycrash.entity.compare;

public class CompareReport {

	public void setHdBaselineReportURL(String value) {
	}

	public void setHdBenchmarkReportURL(String value) {
	}

	public void setCompareReportNetwork(CompareTable value) {
	}

	public void setCompareReportPing(CompareTable value) {
	}

	public void setCompareReportProcess(CompareTable value) {
	}

	public void setCompareReportStorage(CompareTable value) {
	}

	public void setCompareReportGC(CompareTable value) {
	}

	public void setCompareReportThread(CompareTable value) {
	}

	public void setCompareReportHeap(CompareTable value) {
	}

	public void setCompareReportHDSub(CompareTable value) {
	}

	public void setCompareReportKernel(CompareTable value) {
	}

	public void setBaseLineFields(String value) {
	}

	public void setBenchMarkFields(String value) {
	}

	public void setBaseLineParameters(String value) {
	}

	public void setBenchMarkParameters(String value) {
	}
}
