/*
 * Creates a ticket in an issue tracker; failures surface as any Exception.
 */
package com.renvalor.framework.connector.ticket;

public interface TicketConnector {

	void create(Ticket ticket) throws Exception;
}
