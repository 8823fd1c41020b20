/*
 * Handles the last call of an RCA upload. After authorizing, it reads the stored notes to decide
 * whether the incident still needs action, and if not it deletes the incident's RCA folder.
 * Otherwise it records report data, writes file counts and up to five application-log summaries
 * into that folder, and starts a FinThread that packs dumps and runs notifications. It then
 * answers with JSON report URLs and tries to create a ticket. Each step finds its data through the
 * RCA storage directory that StoreMan computes from the request, so the child and parent requests
 * must resolve to the same folder.
 */
package com.renvalor.ycrash.api;

import com.google.gson.Gson;
import com.renvalor.fastthread.util.ShareURLUtil;
import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.api.BaseAPIServlet;
import com.renvalor.framework.connector.ticket.JiraTicketConnector;
import com.renvalor.framework.connector.ticket.Ticket;
import com.renvalor.framework.connector.ticket.TicketConnector;
import com.renvalor.framework.connector.ticket.TicketConnectorFactory;
import com.renvalor.framework.entity.AuthData;
import com.renvalor.framework.executor.RunnableJob;
import com.renvalor.framework.servlet.LCFilter;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.HttpResponseUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.entity.NotificationRule;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.entity.m3.M3ActionReasons;
import com.renvalor.ycrash.entity.metadata.MetaData;
import com.renvalor.ycrash.entity.notes.Notes;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.orchestrator.DumpMan;
import com.renvalor.ycrash.orchestrator.notification.NotificationEngine;
import com.renvalor.ycrash.parser.MetaDataParser;
import com.renvalor.ycrash.parser.NotesParser.ErrorType;
import com.renvalor.ycrash.report.ReportURL;
import com.renvalor.ycrash.storage.StoreMan;
import com.renvalor.ycrash.util.IncidentTracker;
import com.renvalor.ycrash.util.NotesUtil;

import io.logsense.LogSenseOrchestrator;
import io.logsense.entity.ErrorCount;
import io.logsense.entity.FileError;
import io.logsense.entity.LogSense;
import io.logsense.entity.LogSenseAPIResponse;
import io.logsense.entity.LogSenseView;
import io.logsense.ui.LogSenseHTMLBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Finishes an uploaded RCA incident: writes incident counts to the notes,
 * analyzes application logs, packs dumps, sends notifications and creates a ticket.
 */
@SuppressWarnings("serial")
public class YCFinServlet extends HttpServlet {
	private static final Logger s_logger = LogManager.getLogger(YCFinServlet.class);
	private static final String PREFIX_TEXT = "Not Authorized to access the API. Sorry! To see this feature you need to buy a yCrash License";
	/**
	 * File name, appended to the RCA storage directory, that receives the Gson JSON of the log
	 * summaries.
	 */
	public static final String APPLOG_RESPONSE_JSON = "ls-api-response.json";
	/**
	 * Request attribute key under which FinThread stores the number of matched notification rules.
	 */
	public static final String NOTIFICATION_COUNT = "notificationCount";
	public static final String NEW_LINE = "\n";
    /**
     * Keys of the JSON object returned by buildFinResponse.
     */
    public static final String DASHBOARD_REPORT_URL = "dashboardReportURL";
    public static final String GC_METRICS_URL = "gcMetricsURL";
    public static final String THREAD_METRICS_URL = "threadMetricsURL";
    public static final String HD_METRICS_URL = "heapMetricsURL";
    public static final String RCA_REPORT_URL = "RCAReportURL";
    public static final String UPLOAD_APP = "uApp";
    /**
     * Path base passed to StoreMan.computeYCurl when building the metric URLs.
     */
    public static final String YC_READER = "yc-reader?";

	/**
	 * GET and POST are handled the same way.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doProcess(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doProcess(request, response);
	}

	public void doProcess(HttpServletRequest parentRequest, HttpServletResponse response) throws IOException, ServletException {
		try {
		    
		    s_logger.info("Received RCA Fin packet");
		    // The rejection text depends on the license type reported by LCFilter.
		    String errorMessage = LCFilter.isyCrashLicense() ? "Not Authorized to access the API" : "Not Authorized to access the API. Sorry! To use this feature you need to purchase yCrash license.";
            final AuthData authData = BaseAPIServlet.isAuthorized(parentRequest, response, AcceptType.JSON, "FIN", errorMessage);
            // The response object is handed to isAuthorized, and nothing more is written here when
            // access is refused.
            if (!authData.isAuthorized()) {
                return;
            }
			// The child request is used for the storage steps and the background thread, while the
			// parent request is used for the URL and ticket steps.
			MockHttpServletRequest request = YCReceiverServlet.buildChildRequest(parentRequest);
				
				// A false result means an M3 tag was found without an app error, or the check
				// failed; the folder is removed and a plain-text reply is sent.
				if(!m3DetectedProblemStillExists(request)) {
					deleteIncident(request);
					HttpResponseUtil.writeResponse(response, "No action needed!");
				} else {
                    YCReceiverServlet.insertYcReportData(request);
					// Counting runs before log analysis and the background thread start, so the
					// notes hold the counts before packing begins.
					writeICAndACToNotes(request);
					analzeAppLogs(request);
					// The thread runs on its own, and the reply below is written without waiting
					// for packing or notifications to finish.
					Thread t = new Thread(new FinThread(request));
					t.start();
					// buildFinResponse raises no exception of its own handling, so a failure here
					// falls to the outer catch and the generic failure text is written.
					String finResponse = buildFinResponse(parentRequest);
					s_logger.info("ycFin Response: " + finResponse);
					createTicket(parentRequest);
					HttpResponseUtil.writeResponse(response, finResponse);
				}
				

			}catch (Exception e) {
			s_logger.error("Failed to doProcess(): " + ExceptionUtil.getDetails(e));
			HttpResponseUtil.writeResponse(response, "Failed to generate finResponse!");
		}
	}

	/**
	 * Removes the whole RCA storage folder of this request, including notes, dumps and logs.
	 */
	public void deleteIncident(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		String dir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		storeMan.deleteFolder(dir);

	}

	/**
	 * Returns true when the notes are missing or have no valid tags, when no tag is an M3 action
	 * reason, or when an M3 tag is found and the notes report an app error. Example: tags "a,b"
	 * where only "b" is an M3 reason and isAppError is false gives false. Any exception also gives
	 * false, which makes doProcess delete the incident.
	 */
	public boolean m3DetectedProblemStillExists(HttpServletRequest request) {
		try {
			StoreMan storeMan = new StoreMan(CloudUtil.getOrg(request));
			StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
			Notes notes = storeMan.readNotes(storageDir.toString());
			String tags = notes != null ? notes.getTags() : null;
			boolean isM3Incident = false;

			if(!StringUtil.isValid(tags)) {
				return Boolean.TRUE;
			}

			// Tags are split on commas without trimming, so each piece is matched exactly as
			// stored.
			String[] allTags = notes.getTags().split(",");

			for(String tag : allTags) {
				if(M3ActionReasons.contains(tag)) {
					isM3Incident = true;

					if(notes.isAppError()) {
						return Boolean.TRUE;
					}
				}
			}
			
			if(!isM3Incident) {
				return Boolean.TRUE;
			}
		} catch (Exception e) {
			s_logger.error("Failed to check m3 detected problem still exists: " + ExceptionUtil.getDetails(e));
		}

		return Boolean.FALSE;
	}

	/**
	 * Lists every file under the folder's "logs" subdirectory and runs LogSense table analysis on
	 * each one. It keeps the first five entries of the sorted top-error map per file and stops
	 * after five files that have errors. It then writes that file count to the notes as
	 * APPLOG_ERROR and stores the summary JSON beside them.
	 */
	public void analzeAppLogs(HttpServletRequest request) {
		try {
			StoreMan storeMan = new StoreMan(CloudUtil.getOrg(request));
			List<String> applogDirs = new ArrayList<>();
			StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);

			// The storage directory is used as a prefix with "logs" appended directly, so it is
			// expected to end with a separator.
			storeMan.getStorageHandler().listFilesRecursively(new StringBuilder(storageDir).append("logs").append(storeMan.separator()).toString(), applogDirs);
			// A mutable counter is needed because the lambda can only capture effectively final
			// locals.
			AtomicInteger count = new AtomicInteger(0);
			LogSenseAPIResponse response = new LogSenseAPIResponse();
			List<FileError> fileError = new ArrayList<>();
			
			// anyMatch is used only for its early stop; its boolean result is ignored. Example:
			// with eight files where files 1, 3, 4, 6 and 7 have errors, the scan stops after file
			// 7, and file 8 is never read.
			applogDirs.stream().anyMatch(dir -> {
			    List<String> lines = storeMan.read(dir);
			    LogSense analyze = LogSenseOrchestrator.analyze(lines, LogSenseView.TABLE_VIEW);
			    Map<String, Integer> topErrors = analyze.getTableViewLogAnalytics().getTopErrors();
			        
		        if (topErrors != null && !topErrors.isEmpty()) {
		            topErrors = LogSenseHTMLBuilder.sortMapByValueAsc(topErrors);
		            List<ErrorCount> errorCount = new ArrayList<>();
		            topErrors.entrySet().stream().limit(5).forEach(entry -> {
		                errorCount.add(new ErrorCount(entry.getKey(), entry.getValue()));
		            });
		            // Only files with a non-empty top-error map get an entry, so the reported
		            // count ranges from 0 to 5.
		            fileError.add(new FileError(ReportURL.getAppLogFilename(storeMan, dir), errorCount));
		            count.incrementAndGet();
		        }
		        
                if (count.get() == 5) {
                    return Boolean.TRUE;
                }
                
                return Boolean.FALSE;
			});
			
			response.setFileErrors(fileError);
			NotesUtil.writeErrorCountToNotes(storeMan, ErrorType.APPLOG_ERROR, response.getFileErrors().size(), storageDir);
			storeMan.createOrAppend(new StringBuilder(storageDir).append(APPLOG_RESPONSE_JSON).toString(), Arrays.asList(new Gson().toJson(response)));
		}catch (Exception e) {
			s_logger.error("Failed to analyze applogs: " + ExceptionUtil.getDetails(e));
		}
	}

	/**
	 * Starts from the IncidentTracker counts and adds one for each uploaded file by kind. It
	 * appends IC, JC, DC and AC lines to the notes file and stores all seven counters back through
	 * setIC.
	 */
	private void writeICAndACToNotes(HttpServletRequest request) {
		try {
		    
			StoreMan storeMan = new StoreMan(CloudUtil.getOrg(request));
			StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
			List<String> files = new ArrayList<>();
			List<String> notes = new ArrayList<>();

			storeMan.getStorageHandler().listFilesRecursively(storageDir.toString(), files);

			IncidentTracker incidentTracker = IncidentTracker.getIC(request, null);
			int IC = incidentTracker.getIC();
			int DC = incidentTracker.getDC();
            int JC = incidentTracker.getJC();
			int GC = incidentTracker.getGC();
			int TD = incidentTracker.getTD();
			int HD = incidentTracker.getHD();
			int AL = incidentTracker.getAL();
			int AC = 0;
			int hd = 0;
			int al = 0;
			boolean isHDSubExists = false;

			// Only the first matching branch applies to each file, so the order of the checks
			// decides how a file is counted.
			for(String file : files) {
					if(file.contains(YCrashDataType.GC.fileName())) {
						IC++; JC++;  GC++;
					} else if(file.contains(YCrashDataType.THREAD_DUMP.fileName())) {
						IC++; JC++; TD++;
					} else if(hd == 0 && file.contains(storeMan.separator()+"hd"+storeMan.separator())) {
						IC++; JC++; hd++; HD++;
					} else if(al == 0 && file.split("/|\\\\")[file.split("/|\\\\").length - 2].equals("logs")) {
					    al++; AL++; IC++; JC++;
					}  else if(file.contains(YCrashDataType.HDSUB.fileName())) {
						isHDSubExists = true;
					}  else if(YCrashDataType.isDeviceLogs(file)){
					    DC++;
					}else if(file.contains(YCrashDataType.META_DATA.fileName())) {
					    // AC is set from the device count only when the metadata mentions the Java
					    // version line; otherwise it stays 0.
					    if (storeMan.read(file).toString().contains(MetaDataParser.LineType.JAVA_VERSION.getText())) {
					        AC = YCReceiverServlet.getDevicesCount(request);
					    }
					}
			}
			
			
			// A heap sub-file adds to the heap counts only when no file was found under an hd
			// directory, so heap data is never counted twice.
			if(hd == 0 && isHDSubExists) {
				IC++; HD++; JC++;
			}

            notes.add(ErrorType.IC.getError() + "=" + IC);
            notes.add(ErrorType.JC.getError() + "=" + JC);
            notes.add(ErrorType.DC.getError() + "=" + DC);
            notes.add(ErrorType.AC.getError() + "=" + AC);
            
            IncidentTracker.setIC(IC, DC, JC, GC, TD, HD, AL, request);
			storeMan.createOrAppend(storageDir + YCrashDataType.NOTES.fileName(), notes);
		}catch (Exception e) {
			s_logger.error("Failed to writeICToNotes(): " + ExceptionUtil.getDetails(e));
		}
	}


	/**
	 * Derives the dashboard URL from the cloud report prefix and the crash-report path of the
	 * folder's WhereWhenWho. It adds GC and thread metric URLs, and adds a heap URL only when
	 * ReportURL.heapDump does not point to the no-data page.
	 */
	protected static String buildFinResponse(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		StringBuilder storageDirPath = storeMan.computeStorageDir(request, Workflow.RCA);
		
		WhereWhenWho www = storeMan.generateWWW(storageDirPath.toString(), false);
		String urlPrefix = ShareURLUtil.urlPrefix(request);
		String apiKey = BaseAPIServlet.getAPIKey(request);
		urlPrefix = CloudUtil.getCloudReportPrefix(urlPrefix);
		String ycReportURL = new StringBuilder(urlPrefix).append("/").append(StoreMan.computeCrashReportURL(www)).toString();
		String gcURL = buildJSONURL(urlPrefix, www, YCrashDataType.GC, apiKey);
		String ftURL = buildJSONURL(urlPrefix, www, YCrashDataType.THREAD_DUMP, apiKey);
		JSONObject finResponse = new JSONObject();
		finResponse.put(DASHBOARD_REPORT_URL, ycReportURL);
		finResponse.put(GC_METRICS_URL, gcURL);
		finResponse.put(THREAD_METRICS_URL, ftURL);

		if(!ReportURL.heapDump.get(null, request).contains("yc-report-no-data.jsp?dumpType=hd")) {
			finResponse.put(HD_METRICS_URL, buildJSONURL(urlPrefix, www, YCrashDataType.HEAP_DUMP, apiKey));
		}
		
		return finResponse.toString();
	}
	
	/**
	 * Unlike buildFinResponse, this keeps the plain share prefix without the cloud report prefix.
	 */
	public static String buildRCAURL(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		StringBuilder storageDirPath = storeMan.computeStorageDir(request, Workflow.RCA);
		
		WhereWhenWho www = storeMan.generateWWW(storageDirPath.toString(), false);
		String urlPrefix = ShareURLUtil.urlPrefix(request);
		request.getParameter("apiKey");
		String ycReportURL = new StringBuilder(urlPrefix).append("/").append(StoreMan.computeCrashReportURL(www)).toString();
		return ycReportURL;
	}

	/**
	 * Produces prefix + "/" + the reader URL + "&dt=" + the data type text + "&apiKey=" + the key;
	 * a null key is appended as the text "null".
	 */
	private static String buildJSONURL(String urlPrefix, WhereWhenWho www, YCrashDataType dataType, String apiKey) {
		return new StringBuilder().append(urlPrefix).append("/").append(StoreMan.computeYCurl(YC_READER, www)).append("&dt=")
				.append(dataType.getText()).append("&").append("apiKey").append("=").append(apiKey).toString();
	}

	/**
	 * Background job that holds the child request. It packs the dumps and, under a yCrash license,
	 * runs the notification engine and records the rule count (0 when null) on the request. It
	 * returns TRUE even when a step fails.
	 */
	protected class FinThread extends RunnableJob{
		MockHttpServletRequest request;

		public FinThread(MockHttpServletRequest request) {
			this.request = request;
		}

		public Object doWork() {
			try {
			    s_logger.info("Fin thread started");
				DumpMan.packDumps(request);

				if(LCFilter.isyCrashLicense()) {
    				List<NotificationRule> notifications = NotificationEngine.processIncident(request); 
    				request.setAttribute(NOTIFICATION_COUNT, notifications != null ? notifications.size() : 0);
				}
			}catch (Exception e) {
				s_logger.error("Failed to doProcess(): " + ExceptionUtil.getDetails(e));
			}
			return Boolean.TRUE;
		}
	}
	
	/**
	 * Does nothing when the factory returns no connector. Any failure, such as an unknown "type"
	 * property making valueOf throw, is logged and no ticket is created.
	 */
	public static void createTicket(HttpServletRequest parentRequest) {
	    try {
            TicketConnector ticketConnector = TicketConnectorFactory.getTicketConnector();
            
            if (ticketConnector != null) {
                Ticket ticket = new Ticket();
                
                // Project key, assignee and type are only filled when the connector's static
                // properties are loaded.
                if (JiraTicketConnector.jiraProperties != null) {
                    ticket.setProjectKey(JiraTicketConnector.jiraProperties.getProperty("project-key"));
                    ticket.setAssignedTo(JiraTicketConnector.jiraProperties.getProperty("assigned-to"));
                    ticket.setType(Ticket.TYPE.valueOf(JiraTicketConnector.jiraProperties.getProperty("type")));
                }
                
                
                String appName = parentRequest.getParameter("app");
                
                // When the request has no "app" parameter, the name comes from the stored metadata
                // of the RCA folder.
                if (appName == null) {
                    StoreMan storeMan = StoreMan.getInstance(parentRequest);
                    MetaData metaData = storeMan.readMetaData(storeMan.computeStorageDir(parentRequest, Workflow.RCA).toString());
                    appName = metaData.getAppName();
                }
               
                // A missing "de" parameter is printed as "null" in the summary and description.
                ticket.setSummary(appName + " running on " + parentRequest.getParameter("de") + " - had a problem");
                // The dashboard URL is taken by building the fin response again and reading its
                // dashboardReportURL key.
                ticket.setDescription(appName 
                        + " running on " 
                        + parentRequest.getParameter("de") 
                        + " - had a problem. yCrash root cause analysis report can be found here: " + new JSONObject(buildFinResponse(parentRequest)).get(YCFinServlet.DASHBOARD_REPORT_URL));
                ticket.setAppName(appName);
                ticketConnector.create(ticket);
            }
            
	    } catch (Exception e) {
	        s_logger.error("Failed to create ticket: " + ExceptionUtil.getDetails(e));
	    }
	}
}
