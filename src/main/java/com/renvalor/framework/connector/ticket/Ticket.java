package com.renvalor.framework.connector.ticket;

public class Ticket {

	public enum TYPE {
		BUG
	}

	public void setProjectKey(String projectKey) {
	}

	public void setAssignedTo(String assignedTo) {
	}

	public void setType(TYPE type) {
	}

	public void setSummary(String summary) {
	}

	public void setDescription(String description) {
	}

	public void setAppName(String appName) {
	}
}
