/*
 * Deletes this server's incidents for an inclusive day range read from the JSON request body, and
 * answers a JSON Response whose results hold what the deletion reported. Any parse or deletion
 * failure gives HTTP 400 with status false.
 */
package com.renvalor.ycrash.ui.delete;

import com.google.gson.Gson;
import com.renvalor.entity.Response;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.HttpResponseUtil;
import com.renvalor.ycrash.orchestrator.delete.DeleteIncidentMan;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.IOException;
import java.time.LocalDate;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * /delete: removes the incidents of the JSON {"startDate","endDate"} (yyyy-MM-dd, both days included) from this
 * server's local disk. DeleteIncidentMan posts here on every server.
 */
public class DeleteIncidentsServlet extends HttpServlet {

	private static final Logger s_logger = LogManager.getLogger(DeleteIncidentsServlet.class);

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Response res = new Response();
		response.setContentType("application/json");
		try {
			// The whole body must be one JSON object; a missing key makes getString throw and a
			// non-ISO date makes LocalDate.parse throw, and both end in the 400 answer.
			JSONObject range = new JSONObject(IOUtils.toString(request.getReader()));
			LocalDate startDate = LocalDate.parse(range.getString(AutoDeleteIncidentsServlet.START_DATE));
			// deleteIncidentsFromStorage stops before the day it is given, so the end day is deleted too.
			LocalDate endDate = LocalDate.parse(range.getString(AutoDeleteIncidentsServlet.END_DATE)).plusDays(1);
			// Collects whatever deleteIncidentsFromStorage appends, and is sent back unchanged as
			// the results.
			StringBuilder incidentsDirs = new StringBuilder();
			DeleteIncidentMan.deleteIncidentsFromStorage(startDate, endDate, null, incidentsDirs, StoreMan.getLocalDisk());
			res.setStatus(true);
			// minusDays undoes the plusDays above, so the message names the end day as the caller
			// sent it.
			res.setMessage("Deleted the incidents from " + startDate + " to " + endDate.minusDays(1));
			res.setResults(incidentsDirs.toString());
		} catch (Exception e) {
			s_logger.error("Failed to delete the incidents: " + ExceptionUtil.getDetails(e));
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			res.setStatus(false);
			res.setMessage("Failed to delete the incidents: give startDate and endDate as yyyy-MM-dd");
		}
		HttpResponseUtil.writeResponse(response, new Gson().toJson(res));
	}
}
