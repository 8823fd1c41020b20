/*
 * Takes an authorized upload, resolves its data type from the "dt" parameter, builds the file path
 * inside the request's RCA storage folder through StoreMan, writes the body bytes there, and
 * answers with a JSON Response carrying status and message. The static helpers compute per-type
 * file paths, copy a request into a mock child request, and maintain two org-level files: a
 * per-type analysis count rewritten in full on each call, and a report data file that grows by one
 * JSON line per call. The count update runs read, increment, rewrite under the class lock.
 */
package com.renvalor.ycrash.api;

import com.google.gson.Gson;
import com.renvalor.entity.Response;
import com.renvalor.framework.api.APIServlet;
import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.entity.AuthData;
import com.renvalor.framework.entity.FileIdentifier;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.parser.MetaDataParser.LineType;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Receives one artifact of an incident (the request's body, of data type "dt") and stores it in the incident folder.
 */
@SuppressWarnings("serial")
public class YCReceiverServlet extends APIServlet {

	private static final Logger s_logger = LogManager.getLogger(YCReceiverServlet.class);
	public static final String NOT_AUTHORIZED_MSG = "Not Authorized to access the API";
	public static final String ANALYSIS_COUNT_FILE = "analysis-count.txt";
	public static final String YC_REPORT_DATA_FILE = "yc-report-data.txt";
	public static final String LOGS_DIR = "logs";

	public void doProcess(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// When the request is not authorized, this method writes nothing more and returns.
		AuthData authData = isAuthorized(request, response, AcceptType.JSON, "RECEIVER", NOT_AUTHORIZED_MSG);
		if (!authData.isAuthorized()) {
			return;
		}
		Response res = new Response();
		try {
			// A missing or unknown dt makes fromText return null; the path step then throws, and
			// the catch reports a failure.
			YCrashDataType dataType = YCrashDataType.fromText(request.getParameter("dt"));
			StoreMan storeMan = StoreMan.getInstance(request);
			StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
			// Passes the store's own separator, and the request, which the APP_LOG branch needs
			// for its logName parameter.
			String storageFilePath = computeCrashRecordFilePath(storageDir, dataType, storeMan.separator(), request);
			// The whole body is read into memory before the store writes it.
			storeMan.create(storageFilePath, IOUtils.toByteArray(request.getInputStream()));
			res.setStatus(true);
			res.setMessage("Stored " + dataType.getText());
		} catch (Exception e) {
			// The full details go only to the log; the client gets a fixed message with status
			// false.
			s_logger.error("Failed to store the artifact: " + ExceptionUtil.getDetails(e));
			res.setStatus(false);
			res.setMessage("Failed to store the artifact");
		}
		// Both the success and the failure path reach this point, so every authorized request gets
		// a JSON Response.
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(new Gson().toJson(res));
		out.flush();
	}

	/**
	 * A request with the parent's parameters, API key, org, scheme, server name and port.
	 */
	public static MockHttpServletRequest buildChildRequest(HttpServletRequest parentRequest) {
		MockHttpServletRequest childRequest = new MockHttpServletRequest();
		// The child gets the parent's parameters and, in its session, the parent's API key, so
		// code reading either place sees the parent's values.
		childRequest.setParameters(parentRequest.getParameterMap());
		childRequest.getSession().setAttribute(API_KEY, getAPIKey(parentRequest));
		CloudUtil.setOrgInChildRequest(parentRequest, childRequest);
		childRequest.setScheme(parentRequest.getScheme());
		childRequest.setServerName(parentRequest.getServerName());
		childRequest.setServerPort(parentRequest.getServerPort());
		return childRequest;
	}

	public static String computeCrashRecordFilePath(StringBuilder storageDir, YCrashDataType dataType) {
		// Uses the platform separator and a null request, so this overload suits every type except
		// APP_LOG, whose branch reads a request parameter.
		return computeCrashRecordFilePath(storageDir, dataType, File.separator, null);
	}

	/**
	 * The file of a data type in the incident folder; an application log is stored as logs/&lt;logName&gt;.
	 */
	public static String computeCrashRecordFilePath(StringBuilder storageDir, YCrashDataType dataType, String separator,
			HttpServletRequest request) {
		// Copies storageDir so the caller's builder stays unchanged; names are appended with no
		// separator, so storageDir must already end with one, e.g. "inc/" plus GC gives
		// "inc/gc.log".
		StringBuilder path = new StringBuilder(storageDir);
		if (dataType == YCrashDataType.APP_LOG) {
			// E.g. storageDir "inc/", separator "/", logName "app.log" gives "inc/logs/app.log"; a
			// missing logName is appended as "null".
			return path.append(LOGS_DIR).append(separator).append(request.getParameter("logName")).toString();
		}
		return path.append(dataType.fileName()).toString();
	}

	/**
	 * The metadata of an upload that came without the agent's metadata.
	 */
	public String buildMetaDataForCoolTools(String device, YCrashDataType dataType, String tags, HttpServletRequest request,
			String timezone, String timestamp) {
		StringBuilder builder = new StringBuilder();
		// Writes one key=value line per item; the app line is added only when the app parameter is
		// non-blank, while a null device, tags, timezone or timestamp is written as "null".
		builder.append(LineType.HOST_NAME.getText()).append("=").append(device).append("\n");
		if (StringUtil.isValid(request.getParameter("app"))) {
			builder.append(LineType.APP_NAME.getText()).append("=").append(request.getParameter("app")).append("\n");
		}
		builder.append(LineType.TAGS.getText()).append("=").append(tags).append("\n");
		builder.append(LineType.TIMEZONE.getText()).append("=").append(timezone).append("\n");
		builder.append(LineType.TIMESTAMP.getText()).append("=").append(timestamp).append("\n");
		return builder.toString();
	}

	/**
	 * Stores the metadata text as the metadata of the request's incident.
	 */
	public void analyze(HttpServletResponse response, AuthData authData, String metaData, HttpServletRequest request,
			FileIdentifier fid, AcceptType acceptType, String fileName, String tags, boolean isSynchCall) {
		StoreMan storeMan = StoreMan.getInstance(request);
		StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
		// getBytes() uses the platform default charset; the text goes to the META_DATA file of the
		// request's RCA folder.
		storeMan.create(computeCrashRecordFilePath(storageDir, YCrashDataType.META_DATA, storeMan.separator(), request),
				metaData.getBytes());
	}

	/**
	 * Adds one to the type's count in the org's analysis-count.txt.
	 */
	public void writeAnalysisCount(HttpServletRequest request, boolean isAPIRequest, String type) {
		// The class lock turns each read, increment and rewrite into one step within this JVM, so
		// concurrent calls here do not lose a count.
		synchronized (YCReceiverServlet.class) {
			StoreMan storeMan = StoreMan.getInstance(request);
			String path = storeMan.entityFilePath(CloudUtil.getOrg(request), ANALYSIS_COUNT_FILE);
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (String line : storeMan.read(path)) {
				// A line without exactly one "=" is skipped, e.g. "a=" or "a=b=c"; a non-numeric
				// count throws NumberFormatException out of the method.
				String[] keyValue = line.split("=");
				if (keyValue.length == 2) {
					// The key is kept as written while the count is trimmed, so "gc= 4" reads as
					// gc with 4.
					counts.put(keyValue[0], Integer.parseInt(keyValue[1].trim()));
				}
			}
			// E.g. a file holding "thread=4": type "thread" gives thread=5, while a new type "gc"
			// gives gc=1, placed last because the LinkedHashMap keeps file order.
			counts.merge(type, 1, Integer::sum);
			List<String> lines = new ArrayList<>();
			counts.forEach((key, count) -> lines.add(key + "=" + count));
			// Rewrites the whole file with every count, not only the changed one.
			storeMan.create(path, lines);
		}
	}

	/**
	 * Appends the incident (de, ts, app, report URL) to the org's yc-report-data.txt.
	 */
	public static void insertYcReportData(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		// The de and ts written below are the ones read back from this WhereWhenWho, not the raw
		// parameters.
		WhereWhenWho www = new WhereWhenWho(storeMan.defaultOU(CloudUtil.getOrg(request)), request.getParameter("de"),
				request.getParameter("ts"));
		JSONObject data = new JSONObject();
		data.put("de", www.getDe());
		data.put("ts", www.getTs());
		data.put("app", request.getParameter("app"));
		data.put("reportURL", StoreMan.computeCrashReportURL(www));
		// Each call appends one JSON line, so storing the same incident twice leaves two lines.
		storeMan.createOrAppend(storeMan.entityFilePath(CloudUtil.getOrg(request), YC_REPORT_DATA_FILE), Arrays.asList(data.toString()));
	}

	/**
	 * The number of device folders under the incident's day.
	 */
	public static int getDevicesCount(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		// The day folder is taken as the third parent of the incident's RCA storage folder, so
		// this count depends on the layout computeStorageDir builds.
		File dayDir = new File(storeMan.computeStorageDir(request, Workflow.RCA).toString()).getParentFile().getParentFile()
				.getParentFile();
		File[] devices = dayDir.listFiles(File::isDirectory);
		// listFiles returns null when the folder is missing or unreadable; that case counts as 0.
		return devices != null ? devices.length : 0;
	}
}
