package com.renvalor.heaphero.api.pojo;

public class HeapHeroJSONResponse {

	private String graphURL;
	private String webReport;

	public void setGraphURL(String graphURL) {
		this.graphURL = graphURL;
	}

	public void setWebReport(String webReport) {
		this.webReport = webReport;
	}
}
