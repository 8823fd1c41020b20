/*
 * Holds the fields of an issue to be filed: project key, assignee, type, summary, description and
 * an app name. JiraTicketConnector reads every field except the app name.
 */
package com.renvalor.framework.connector.ticket;

public class Ticket {

	/**
	 * Jira issue types, with the name Jira knows each by.
	 */
	public enum TYPE {
		/**
		 * Each constant carries the name sent to Jira as issuetype.name; for example TASK sends
		 * "Task".
		 */
		BUG("Bug"), TASK("Task"), STORY("Story"), EPIC("Epic"), IMPROVEMENT("Improvement");

		private final String jiraName;

		TYPE(String jiraName) {
			this.jiraName = jiraName;
		}

		public String getJiraName() {
			return jiraName;
		}
	}

	private String projectKey;
	/**
	 * Null means no assignee, and the connector then leaves the assignee field out.
	 */
	private String assignedTo;
	private TYPE type;
	private String summary;
	private String description;
	private String appName;

	public String getProjectKey() {
		return projectKey;
	}

	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}

	public String getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
