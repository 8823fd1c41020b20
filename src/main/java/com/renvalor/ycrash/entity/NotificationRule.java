package com.renvalor.ycrash.entity;

/**
 * One line of &lt;ou&gt;/entity/notification-rules.json: a webhook posted to when the incident's notes count the
 * named NotesParser.ErrorType above 0.
 */
public class NotificationRule {

	private String name;
	private String errorType;
	private String webhookURL;

	public String getName() {
		return name;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getWebhookURL() {
		return webhookURL;
	}
}
