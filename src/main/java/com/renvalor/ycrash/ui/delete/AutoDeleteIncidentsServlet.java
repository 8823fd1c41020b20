/*
 * Handles one POST in two modes: when either date parameter is present, it purges that range on
 * every server through DeleteIncidentMan; otherwise it stores the three retention settings as JSON
 * and restarts the purge schedule. getAutoFreqData reads the same file back, and settingsPath
 * gives both of them the one location. Every outcome, including an exception, is answered as a
 * JSON Response.
 */
package com.renvalor.ycrash.ui.delete;

import com.google.gson.Gson;
import com.renvalor.entity.Response;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.HttpResponseUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.orchestrator.delete.AutoDeleteFrequencyData;
import com.renvalor.ycrash.orchestrator.delete.DeleteIncidentMan;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Saves the auto delete settings and schedules the daily purge, or purges a date range on every server.
 */
public class AutoDeleteIncidentsServlet extends HttpServlet {

	private static final Logger s_logger = LogManager.getLogger(AutoDeleteIncidentsServlet.class);
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	/**
	 * These request parameter names are also the JSON keys written to the settings file and read
	 * back into AutoDeleteFrequencyData.
	 */
	private static final String[] SETTINGS = { "incidentRetentionPeriodInDays", "localTempRetentionPeriodInHours",
			"runJobAt" };

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Response res = new Response();
		response.setContentType("application/json");
		try {
			String startDate = request.getParameter(START_DATE);
			String endDate = request.getParameter(END_DATE);
			// One valid date is enough to choose the purge; both values, even a missing one, are
			// passed on unchanged.
			if (StringUtil.isValid(startDate) || StringUtil.isValid(endDate)) {
				res.setStatus(DeleteIncidentMan.deleteLocalFilesFromAllServers(startDate, endDate, request.getScheme()));
				res.setMessage(res.getStatus() ? "Deleted the incidents from " + startDate + " to " + endDate
						: "Failed to delete the incidents on every server");
			} else {
				JSONObject settings = new JSONObject();
				for (String name : SETTINGS) {
					// org.json drops a key whose value is null, so a missing parameter is left out
					// of the saved JSON rather than stored as null.
					settings.put(name, request.getParameter(name));
				}
				StoreMan.getLocalDisk().create(settingsPath(), Arrays.asList(settings.toString()));
				// Runs only after the settings write returns; if that write throws, the schedule
				// is left as it was and the catch answers failure.
				DeleteIncidentMan.startCRONJob(request);
				res.setStatus(true);
				res.setMessage("Saved the auto delete settings");
			}
		} catch (Exception e) {
			s_logger.error("Failed to handle the auto delete request: " + ExceptionUtil.getDetails(e));
			res.setStatus(false);
			res.setMessage("Failed to handle the auto delete request");
		}
		HttpResponseUtil.writeResponse(response, new Gson().toJson(res));
	}

	/**
	 * The saved settings; null when there are none.
	 */
	public static AutoDeleteFrequencyData getAutoFreqData() {
		List<String> lines = StoreMan.getLocalDisk().read(settingsPath());
		return lines.isEmpty() ? null : new Gson().fromJson(String.join("", lines), AutoDeleteFrequencyData.class);
	}

	/**
	 * getAutoFreqData has no request, so the settings are kept under the default ou.
	 */
	private static String settingsPath() {
		return StoreMan.getLocalDisk().entityFilePath(null, "auto-delete-frequency.json");
	}
}
