package com.renvalor.ycrash.orchestrator.notification;

import com.renvalor.ycrash.entity.NotificationRule;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class NotificationEngine {

	public static List<NotificationRule> processIncident(HttpServletRequest request) {
		throw new UnsupportedOperationException("Notifications and Jira tickets when an incident finishes");
	}
}
