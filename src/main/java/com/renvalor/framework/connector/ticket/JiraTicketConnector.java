/*
 * Turns a Ticket into Jira's issue-creation JSON and posts it through HTTPConnector,
 * authenticating with the user and token from the static jiraProperties. TicketConnectorFactory
 * fills those properties before it hands out a connector, so create depends on that load having
 * happened. The answer body is only logged.
 */
package com.renvalor.framework.connector.ticket;

import com.renvalor.framework.connector.HTTPConnector;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class JiraTicketConnector implements TicketConnector {

	private static final Logger s_logger = LogManager.getLogger(JiraTicketConnector.class);

	/**
	 * The "jiraConfig" file: url, user, token, project-key, assigned-to, type.
	 */
	public static Properties jiraProperties;

	/**
	 * Posts the ticket as a new issue to Jira's REST API with basic auth of user and token.
	 */
	@Override
	public void create(Ticket ticket) throws Exception {
		JSONObject fields = new JSONObject();
		fields.put("project", new JSONObject().put("key", ticket.getProjectKey()));
		fields.put("summary", ticket.getSummary());
		fields.put("description", ticket.getDescription());
		fields.put("issuetype", new JSONObject().put("name", ticket.getType().getJiraName()));
		// A null assignee leaves the field out of the JSON instead of sending null.
		if (ticket.getAssignedTo() != null) {
			fields.put("assignee", new JSONObject().put("name", ticket.getAssignedTo()));
		}
		String credentials = jiraProperties.getProperty("user") + ":" + jiraProperties.getProperty("token");
		// The header value is "Basic " plus the Base64 of user:token in UTF-8; for user "a" and
		// token "b", "a:b" becomes "YTpi".
		String authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		// The endpoint is the configured base URL with /rest/api/2/issue appended as is.
		String url = new StringBuilder(jiraProperties.getProperty("url")).append("/rest/api/2/issue").toString();
		String answer = HTTPConnector.postRequest(url, new JSONObject().put("fields", fields).toString(), "application/json",
				authorization);
		s_logger.info("Created Jira issue: " + answer);
	}
}
