/*
 * Stand-in for the application-log analyser (outside code that cannot be had here). It is a plain analysis: a line
 * with ERROR, SEVERE, FATAL or an exception name counts under its message text.
 */
package io.logsense;

import io.logsense.entity.LogSense;
import io.logsense.entity.LogSenseView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogSenseOrchestrator {

	private static final Pattern LEVEL = Pattern.compile("\\b(ERROR|SEVERE|FATAL)\\b[\\s:\\]\\-]*(.*)");
	private static final Pattern EXCEPTION = Pattern.compile("\\b([\\w$]+\\.)*[\\w$]*(Exception|Error)\\b.*");

	public static LogSense analyze(List<String> lines, LogSenseView view) {
		Map<String, Integer> topErrors = new LinkedHashMap<>();
		for (String line : lines) {
			String message = null;
			Matcher level = LEVEL.matcher(line);
			Matcher exception = EXCEPTION.matcher(line);
			if (level.find()) {
				message = level.group(2).trim().isEmpty() ? line.trim() : level.group(2).trim();
			} else if (exception.find()) {
				message = exception.group().trim();
			}
			if (message != null) {
				topErrors.merge(message, 1, Integer::sum);
			}
		}
		return new LogSense(topErrors);
	}
}
