package com.renvalor.framework.connector.ticket;

public class TicketConnectorFactory {

	public static TicketConnector getTicketConnector() {
		throw new UnsupportedOperationException("Notifications and Jira tickets when an incident finishes");
	}
}
