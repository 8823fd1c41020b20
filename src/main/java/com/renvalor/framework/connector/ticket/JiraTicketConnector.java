package com.renvalor.framework.connector.ticket;

import java.util.Properties;

public class JiraTicketConnector implements TicketConnector {

	public static Properties jiraProperties;

	@Override
	public void create(Ticket ticket) throws Exception {
		throw new UnsupportedOperationException("Notifications and Jira tickets when an incident finishes");
	}
}
