/*
 * Reports the background progress of heap dump analysis as a JSON PaginationResponse, for both GET
 * and POST. doProcess reads the "type" parameter and picks one of three actions: delete a progress
 * file, check for the RCA in-progress marker file, or read the progress lines. The progress file
 * path is built from the "p" and "reportType" parameters. Those parameters go into a mock request
 * that HDGetReportDataServlet.getStoragePath resolves to a storage root. A "trs" report type
 * selects the EAT file and reader, and any other value selects SuperPower. Failures are logged and
 * turn into status false instead of propagating.
 */
package com.renvalor.heaphero.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvalor.common.pagination.entity.PaginationResponse;
import com.renvalor.heaphero.util.HelperUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.mock.web.MockHttpServletRequest;

public class HDProgressListenerServlet extends HttpServlet {

	/**
	 * Every failure in this servlet is logged through this logger and not rethrown, so the logs
	 * are the only trace of an error.
	 */
	private static final Logger s_logger = LogManager.getLogger(HDProgressListenerServlet.class);
	/**
	 * Name of the request parameter that picks the action. "delete" and "rca" are matched
	 * case-insensitively, and any other value, or none at all, reads progress.
	 */
	public static final String TYPE = "type";
	public static final String TYPE_DELETE = "delete";
	/**
	 * Name of the request parameter that picks the parser. Only "trs" (any case) selects EAT, and
	 * every other value, including a missing one, selects SuperPower.
	 */
	public static final String REPORT_TYPE = "reportType";
	public static final String TYPE_RCA = "rca";
	
	/**
	 * Public progress message texts; none of the constants from here down are read by this class's
	 * own logic.
	 */
	public static final String HEAP_DUMP_UPLOADED = "Uploaded heap dump...";
	public static final String HEAP_DUMP_UNCOMPRESS = "Uncompressing heap dump file...";
	public static final String EAT_INITIALIZED = "Initialized EAT parser...";
	public static final String EAT_STARTED = "Parsing your heap dump for troubleshooting report...";
	public static final String EAT_COMPLETED = "Heap dump file has been parsed successfully...";
	public static final String EAT_POST_TASK = "Performing post parsing operations...";
	public static final String EAT_ARCHIEVE_INDEX_START = "Archiving index files...";
	public static final String EAT_ARCHIEVE_INDEX_COMPLETED = "Archived index files...";
	public static final String EAT_STORED_INDEX = "Stored index files to storage...";
	public static final String RETURN_RESP = "Heap analysis completed. Sending response back to the browser...";
	public static final String LOADING_REPORT = "Loading report...";
	
	public static final String EAT_SNAPSHOT_START = "Building snapshot...";
	public static final String EAT_SNAPSHOT_COMPLETED = "Built snapshot...";
	public static final String EAT_SNAPSHOT_FAILED = "Failed to build snapshot...";
	
	public static final String EAT_HD_DOWNLOAD_START = "Downloading heap dump...";
	public static final String EAT_HD_DOWNLOAD_COMPLETED = "Heap dump Downloaded...";
	public static final String EAT_HD_DOWNLOAD_FAILED = "Failed to download heap dump...";
	
	public static final String EAT_INDEX_DONWLOAD_START = "Downloading index files...";
	public static final String EAT_INDEX_DOWNLOAD_COMPLETED = "Index files Downloaded...";
	public static final String EAT_INDEX_DONWLOAD_FAILED = "Failed to Download index files...";
	
	public static final String FETCH_FILE_NAME = "Fetching heap dump file name...";
	
	public static final String EAT_REPORT_FAILED = "Failed troubleshooting report...";
	public static final String EAT_REPORT_LOADING = "Loading troubleshooting report...";
	
	// EAT
	public static final String EAT_PROB_LOADING_START = "Fetchinging problems...";
	public static final String EAT_PROB_LOADING_END = "Loaded problems...";
	
	public static final String EAT_OVERVIEW_LOADING_START = "Fetchinging overview...";
	public static final String EAT_OVERVIEW_LOADING_END = "Loaded overview...";
	
	public static final String EAT_LEAK_LOADING_START = "Fetching leak suspect...";
	public static final String EAT_LEAK_LOADING_END = "Loaded leak suspect...";
	
	public static final String EAT_DOMINATOR_LOADING_START = "Fetching largest objects...";
	public static final String EAT_DOMINATOR_LOADING_END = "Loaded largest objects...";
	
	public static final String EAT_HISTO_LOADING_START = "Fetching histogram...";
	public static final String EAT_HISTO_LOADING_END = "Loaded histogram...";
	
	public static final String EAT_GC_ROOT_LOADING_START = "Fetching gc root...";
	public static final String EAT_GC_ROOT_LOADING_END = "Loaded gc root...";
	
	public static final String EAT_UNREACHABLE_OBJ_LOADING_START = "Fetching unreachable object...";
	public static final String EAT_UNREACHABLE_OBJ_LOADING_END = "Loaded unreachable object...";
	
	public static final String EAT_SYS_PROP_LOADING_START = "Fetching system properties...";
	public static final String EAT_SYS_PROP_LOADING_END = "Loaded system properties...";
	
	// SuperPower
	public static final String SP_NEW_THREAD = "A new thread created to parse heap dump using superpower parser...";
	public static final String SP_STARTED = "Parsing your heap dump using superpower parser...";
	public static final String SP_COMPLETED = "Heap dump file has been parsed successfully...";
	public static final String SP_FAILED = "Failed to parse your heap dump using superpower parser...";
	public static final String SP_OBJECT_FAILED = "Failed to build superpower object...";
	public static final String SP_POST_TASK = "Performing post parsing operations...";
	
	public static final String DUP_STR = "Calculated duplicate string...";
	public static final String DUP_OBJ = "Calculated duplicate object...";
	public static final String DUP_PRIM_ARRAY = "Calculated duplicate primitive array...";
	
	public static final String I_COLLECTION = "Calculated inefficient collection...";
	public static final String I_OBJ_ARRAY = "Calculated inefficient object array...";
	public static final String I_PRIM_ARRAY = "Calculated inefficient primitive array...";
	
	public static final String OBJ_HEADER = "Calculated object header...";
	public static final String BOXED_NUM = "Calculated boxed number...";
	public static final String OBJ_FINALIZATION = "Calculated object waiting for finalization...";
	
	public static final String HEAP_SETTING = "Calculated heap settings...";
	public static final String SP_COMPUTE_START = "Computing performance report...";
	public static final String SP_COMPUTE_COMPLETED = "Computed performance report...";
	public static final String SP_REPORT_FAILED = "Failed performance report...";
	public static final String SP_LOADING_REPORT = "Loading performance report...";
	
	public static final String DUP_STR_LOADING_START = "Fetching duplicate string...";
	public static final String DUP_STR_LOADING_END = "Loaded duplicate string...";
	
	public static final String DUP_OBJ_LOADING_START = "Fetching duplicate object...";
	public static final String DUP_OBJ_LOADING_END = "Loaded duplicate object...";
	
	public static final String DUP_PRIM_OBJ_LOADING_START = "Fetching duplicate primitive array...";
	public static final String DUP_PRIM_OBJ_LOADING_END = "Loaded duplicate primitive array...";
	
	public static final String I_COLLECTION_LOADING_START = "Fetching inefficient collection...";
	public static final String I_COLLECTION_LOADING_END = "Loaded inefficient collection...";
	
	public static final String I_OBJ_ARRAY_LOADING_START = "Fetching inefficient object array...";
	public static final String I_OBJ_ARRAY_LOADING_END = "Loaded inefficient object array...";
	
	public static final String I_PRIM_ARRAY_LOADING_START = "Fetching inefficient primitive array...";
	public static final String I_PRIM_ARRAY_LOADING_END = "Loaded inefficient primitive array...";
	
	public static final String OBJ_HEADER_LOADING_START = "Fetching object header...";
	public static final String OBJ_HEADER_LOADING_END = "Loaded object header...";
	
	public static final String BOXED_NUM_LOADING_START = "Fetching boxed number...";
	public static final String BOXED_NUM_LOADING_END = "Loaded boxed number...";
	
	public static final String OBJ_FINALIZATION_LOADING_START = "Fetching object waiting for finalization...";
	public static final String OBJ_FINALIZATION_LOADING_END = "Loaded object waiting for finalization...";
	
	public static final String HEAP_SETTING_LOADING_START = "Fetching heap settings...";
	public static final String HEAP_SETTING_LOADING_END = "Loaded heap settings...";
	
	/**
	 * Exceptions that escape doProcess, such as a failure to get the output stream, are only
	 * logged here. In that case the client gets no JSON body.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			doProcess(request, response);
		} catch (Exception e) {
			s_logger.error("Failed to get background progress of heap dump analysis - " + ExceptionUtil.getDetails(e));
		}
	}
	
	/**
	 * Declares IOException and ServletException, but the catch of Exception means neither one
	 * actually leaves this method.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {
			doProcess(request, response);
		} catch (Exception e) {
			s_logger.error("Failed to get background progress of heap dump analysis - " + ExceptionUtil.getDetails(e));
		}
	}
	
	/**
	 * It process the query and returns to the caller.
	 * 
	 * @param request
	 * @param response
	 * @throws IOException 
	 * @throws ServletException 
	 */
	public void doProcess(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Content type and encoding are set before getOutputStream so that they take effect on the
		// response.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		ServletOutputStream output = response.getOutputStream();
		// The writer is flushed in the finally block but never closed; the container closes the
		// underlying stream.
		BufferedWriter bos = new BufferedWriter(new OutputStreamWriter(output, "UTF8"));
		// The date pattern only affects Date fields, if any, inside the serialised
		// PaginationResponse.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").create();
		PaginationResponse paginationResponse = new PaginationResponse();
		try {
			// Status starts false, and only a branch that succeeds sets it to true.
			boolean status = Boolean.FALSE;
			String type = request.getParameter(TYPE);
			String reportType = request.getParameter(REPORT_TYPE);
			String path = request.getParameter("p");
			// For delete, status is true whenever StoreMan.delete returns without throwing.
			if(TYPE_DELETE.equalsIgnoreCase(type)) {
				String filePath = getFilePath(path, reportType, request);
				status = deleteProgressFile(filePath, request);
			} else if(TYPE_RCA.equalsIgnoreCase(type)) {
				// The RCA check ignores "p" and "reportType" and looks only at the RCA workflow
				// storage directory.
				status = isHDInProgress(request);
			} else {
				String filePath = getFilePath(path, reportType, request);
				// Uses the same "trs" test as getFilePath, so the path and the reader always
				// belong to the same parser.
				List<String> content = "trs".equalsIgnoreCase(reportType) ? HelperUtil.readEATBgProgress(filePath, request) : HelperUtil.readSuperPowerBgProgress(filePath, request);
				// A null list leaves status false. An empty list still gives status true with
				// recordsTotal 0, and three lines give recordsTotal 3.
				if(content != null) {
					paginationResponse.setData(content);
					paginationResponse.setRecordsTotal(content.size());
					status = Boolean.TRUE;
				}
			}
			paginationResponse.setStatus(status);
		} catch (Exception e) {
			s_logger.error("Failed to get background progress of heap dump analysis - " + ExceptionUtil.getDetails(e));
			// Any failure while processing resets status to false, even if a branch had already
			// set it.
			paginationResponse.setStatus(Boolean.FALSE);
		} finally {
			// This runs in finally, so the client receives a JSON response even after an
			// exception, unless writing itself fails.
			bos.append(gson.toJson(paginationResponse));
			bos.flush();
		}
	}
	
	/**
	 * It generates EAT or SP file path.
	 * 
	 * @param path
	 * @param reportType
	 * @param request
	 * @return
	 */
	private String getFilePath(String path, String reportType, HttpServletRequest request) {
		// For example, a reportType of "TRS" gives the EAT path, while null or "sp" gives the
		// SuperPower path.
		String filePath = "trs".equalsIgnoreCase(reportType) ? getEatBgProgressFilePath(path, request) : getSpBgProgressFilePath(path, request);
		return filePath;
	}
	
	/**
	 * It constructs EAT background progress file's path.
	 * 
	 * @param encryptedPath
	 * @return
	 */
	private static String getEatBgProgressFilePath(String encryptedPath, HttpServletRequest request) {
		// The path is root + "eat" + separator + "hd-eat-bg-progress.txt". The root is joined to
		// "eat" with no separator, so getStoragePath must end with one to make "eat" a
		// subdirectory; with a root of "R/" and a separator of "/" the result is
		// "R/eat/hd-eat-bg-progress.txt".
		try {
			// getStoragePath is given the mock request and not the real one, so it sees only "p",
			// a fixed isWCReport, and the copied ts, de, app and ou values.
			MockHttpServletRequest mockReq = buildMockRequest(request, encryptedPath);
			StringBuilder pathBuilder = new StringBuilder();
			StoreMan storeMan = StoreMan.getInstance(request);
			String rootPath = HDGetReportDataServlet.getStoragePath(mockReq);
			pathBuilder.append(rootPath)
					.append("eat")
					.append(storeMan.separator())
					.append("hd-eat-bg-progress.txt");
			return pathBuilder.toString();
		} catch (Exception e) {
			s_logger.error("Failed to build EAT background progress filepath - " + ExceptionUtil.getDetails(e));
		}
		// A failure yields null. doProcess passes that null on to the delete or read step without
		// checking it.
		return null;
	}
	
	/**
	 * It constructs SuperPower background progress file's path.
	 * 
	 * @param encryptedPath
	 * @return
	 */
	private static String getSpBgProgressFilePath(String encryptedPath, HttpServletRequest request) {
		// Mirrors getEatBgProgressFilePath, with "superpower" and "hd-superpower-bg-progress.txt"
		// in place of the EAT names.
		try {
			MockHttpServletRequest mockReq = buildMockRequest(request, encryptedPath);
			StringBuilder pathBuilder = new StringBuilder();
			StoreMan storeMan = StoreMan.getInstance(request);
			// The root is resolved the same way as for EAT, so both progress files sit under the
			// same storage root in sibling directories.
			String rootPath = HDGetReportDataServlet.getStoragePath(mockReq);
			pathBuilder.append(rootPath)
					.append("superpower")
					.append(storeMan.separator())
					.append("hd-superpower-bg-progress.txt");
			return pathBuilder.toString();
		} catch (Exception e) {
			s_logger.error("Failed to build SuperPower background progress filepath - " + ExceptionUtil.getDetails(e));
		}
		return null;
	}
	
	/**
	 * It wipes out background progress file.
	 * 
	 * @param filePath
	 * @param request
	 * @return
	 */
	private boolean deleteProgressFile(String filePath, HttpServletRequest request) {
		// Returns true only when StoreMan.delete completes without throwing. A failure is logged
		// at info level, not error.
		boolean status = Boolean.FALSE;
		try {
			StoreMan storeMan = StoreMan.getInstance(request);
			storeMan.delete(filePath);
			status = Boolean.TRUE;
		} catch (Exception e) {
			// Failed deletes are logged at info level, so they won't show up in error-level log
			// filters.
			s_logger.info("Failed to delete background progress file - " + ExceptionUtil.getDetails(e));
		}
		return status;
	}
	
	/**
	 * It builds full path of hd-analysis-in-progress.txt file and also verifies whether the said file exists or not.
	 * 
	 * @param request
	 * @return
	 */
	private boolean isHDInProgress(HttpServletRequest request) {
		boolean isFileExists = Boolean.FALSE;
		try {
			StoreMan storeMan = StoreMan.getInstance(request);
			// The root comes from the RCA workflow's storage directory for this request, not from
			// the encrypted "p" path used by the other actions.
			String storageRootPath = storeMan.computeStorageDir(request, Workflow.RCA).toString();
			StringBuilder pathBuilder = new StringBuilder();
			// As with the progress paths, "hd" is appended straight after the root, followed by
			// the separator and the marker file name.
			pathBuilder.append(storageRootPath).append("hd").append(storeMan.separator())
					.append("hd-analysis-in-progress.txt");
			// Existence of this marker file is the only signal that an RCA heap analysis is in
			// progress.
			isFileExists = storeMan.doesFileExist(pathBuilder.toString());
		} catch (Exception e) {
			s_logger.error("Failed to check if hd-analysis-in-progress.txt file exists - " + ExceptionUtil.getDetails(e));
			// Any exception while building the path or checking the file is reported to the caller
			// as "not in progress".
			isFileExists = Boolean.FALSE;
		}
		return isFileExists;
	}
	
	/**
	 * Builds the request that getStoragePath reads. It sets "p" from the given encrypted path and
	 * fixes isWCReport to "true". It copies ts, de, app and ou from the incoming request, so a
	 * parameter missing there stays missing here.
	 */
	private static MockHttpServletRequest buildMockRequest(HttpServletRequest request, String encryptedPath) {
		MockHttpServletRequest mockReq = new MockHttpServletRequest();
		mockReq.setParameter("p", encryptedPath);
		mockReq.setParameter("isWCReport", "true");
		mockReq.setParameter("ts", request.getParameter("ts"));
		mockReq.setParameter("de", request.getParameter("de"));
		mockReq.setParameter("app", request.getParameter("app"));
		mockReq.setParameter("ou", request.getParameter("ou"));
		return mockReq;
	}

}
