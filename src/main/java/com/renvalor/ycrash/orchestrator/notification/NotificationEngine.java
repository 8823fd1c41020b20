/*
 * Sends webhook notifications for one incident. It reads the incident's notes from its storage
 * folder, then the org's rules file, with one JSON rule per line. For each rule whose error type
 * the notes count above zero, it posts a JSON message holding the rule name, device, timestamp and
 * dashboard report URL. Failures are caught per rule, so one bad line or failed post does not stop
 * the rest.
 */
package com.renvalor.ycrash.orchestrator.notification;

import com.google.gson.Gson;
import com.renvalor.fastthread.util.ShareURLUtil;
import com.renvalor.framework.connector.HTTPConnector;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.api.YCFinServlet;
import com.renvalor.ycrash.entity.NotificationRule;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.notes.Notes;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.parser.NotesParser.ErrorType;
import com.renvalor.ycrash.storage.StoreMan;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class NotificationEngine {

	private static final Logger s_logger = LogManager.getLogger(NotificationEngine.class);
	/**
	 * Lives in the org's entity folder and holds one NotificationRule JSON object per line.
	 */
	private static final String RULES_FILE = "notification-rules.json";

	/**
	 * Posts a message to the webhook of each rule whose error type the incident's notes count above 0, and
	 * returns the rules it posted.
	 */
	public static List<NotificationRule> processIncident(HttpServletRequest request) {
		List<NotificationRule> fired = new ArrayList<>();
		StoreMan storeMan = StoreMan.getInstance(request);
		String ou = storeMan.defaultOU(CloudUtil.getOrg(request));
		Notes notes = storeMan.readNotes(storeMan.computeStorageDir(request, Workflow.RCA).toString());
		// Without a notes file there are no counts to match, so the rules file is not read and the
		// list comes back empty.
		if (notes == null) {
			return fired;
		}
		String rulesPath = storeMan.entityFilePath(CloudUtil.getOrg(request), RULES_FILE);
		// ou only feeds the folder; the report URL carries just de and ts.
		WhereWhenWho www = new WhereWhenWho(ou, request.getParameter("de"), request.getParameter("ts"));
		String reportURL = new StringBuilder(CloudUtil.getCloudReportPrefix(ShareURLUtil.urlPrefix(request))).append("/")
				.append(StoreMan.computeCrashReportURL(www)).toString();
		for (String line : storeMan.read(rulesPath)) {
			if (!StringUtil.isValid(line)) {
				continue;
			}
			try {
				NotificationRule rule = new Gson().fromJson(line, NotificationRule.class);
				// ErrorType.valueOf throws on an unknown or null error type; the catch below logs
				// the line and moves on to the next rule.
				if (notes.getCount(ErrorType.valueOf(rule.getErrorType())) > 0) {
					JSONObject message = new JSONObject().put("rule", rule.getName()).put("de", www.getDe())
							.put("ts", www.getTs()).put(YCFinServlet.DASHBOARD_REPORT_URL, reportURL);
					HTTPConnector.postRequest(rule.getWebhookURL(), message.toString(), "application/json");
					// A rule is recorded as fired only after postRequest returns without throwing.
					fired.add(rule);
				}
			} catch (Exception e) {
				s_logger.error("Failed to notify " + line + ": " + ExceptionUtil.getDetails(e));
			}
		}
		return fired;
	}
}
