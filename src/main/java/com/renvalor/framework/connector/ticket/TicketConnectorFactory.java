/*
 * Builds a Jira connector from the properties file named by the jiraConfig system property. An
 * unset or unreadable path, or a failed load, gives null, so callers must check for a missing
 * connector.
 */
package com.renvalor.framework.connector.ticket;

import com.renvalor.util.ExceptionUtil;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TicketConnectorFactory {

	private static final Logger s_logger = LogManager.getLogger(TicketConnectorFactory.class);

	/**
	 * A Jira connector when the "jiraConfig" setting names a readable properties file, else null.
	 */
	public static TicketConnector getTicketConnector() {
		String jiraConfig = System.getProperty("jiraConfig");
		if (jiraConfig == null || !new File(jiraConfig).canRead()) {
			return null;
		}
		try (Reader reader = Files.newBufferedReader(new File(jiraConfig).toPath())) {
			Properties properties = new Properties();
			properties.load(reader);
			// Each call reloads the file and replaces the static properties shared by every
			// JiraTicketConnector.
			JiraTicketConnector.jiraProperties = properties;
			return new JiraTicketConnector();
		} catch (Exception e) {
			s_logger.error("Failed to read " + jiraConfig + ": " + ExceptionUtil.getDetails(e));
			return null;
		}
	}
}
