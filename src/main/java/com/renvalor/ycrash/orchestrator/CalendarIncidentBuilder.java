/*
 * Builds the calendar incident records for an uploaded heap dump. Each entry point derives a child
 * request carrying the timestamp, device, data type, API key and organisation. It stores that
 * child request on the incoming request under CHILD_REQUEST and uses it to find the storage
 * location and check for an existing metadata file. Metadata is written only when that check finds
 * none. Every public method catches its own exceptions and logs them, so callers never see a
 * failure and get null, false or no side effect instead.
 */
package com.renvalor.ycrash.orchestrator;

import com.renvalor.diamondgc.api.GCAPIServlet;
import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.servlet.LCFilter;
import com.renvalor.heaphero.api.pojo.HeapHeroJSONResponse;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.parser.EATStorageAsyncParserProcessor;
import com.renvalor.heaphero.ui.MyHDReportServlet;
import com.renvalor.util.App;
import com.renvalor.util.AppOffering;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.api.BundleUploadServlet;
import com.renvalor.ycrash.api.HeapReceiverAsynchPostProcessor;
import com.renvalor.ycrash.api.YCReceiverServlet;
import com.renvalor.ycrash.api.YCReceiverServletHeap;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.parser.NotesParser;
import com.renvalor.ycrash.storage.LocalDiskHandler;
import com.renvalor.ycrash.storage.StoreMan;
import com.renvalor.ycrash.util.NotesUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.mock.web.MockHttpServletRequest;

public class CalendarIncidentBuilder {
    /**
     * The logger is registered under the report servlet's class, so these messages appear under
     * that logger name rather than this class's.
     */
    private static final Logger s_logger = LogManager.getLogger(MyHDReportServlet.class);
    public static final String CHILD_REQUEST = "childRequest";
    public static final String WEB_UPLOAD = "Web Upload";
    public static final String API_UPLOAD = "API Upload";
    public static final String DEFAULT_DEVICE = "device";
    public static final String HOST = "host";

    /**
     * Returns the RCA storage directory for this upload, or null when the deployment is not a YC
     * deployment or any step throws.
     */
    public static StringBuilder create(HttpServletRequest req, HttpServletResponse res, String tags) {
        StringBuilder storageDir = null;

        try {
            if (!AppOffering.isYCDeployment()) {
                return null;
            }
            /*
             * This child request holds the query string parameters specific to the crash
             * application.
             */
            MockHttpServletRequest childRequest = new MockHttpServletRequest();
            // The child request holds the parameters that storage paths are computed from, so ts
            // and de must be set before the existence check and the storage-dir computation below.
            childRequest.setParameter("ts", getTimestamp(req));
            childRequest.setParameter("de", getDevice(req));
            childRequest.setParameter("dt", "meta");
            childRequest.setParameter("apiKey", YCReceiverServlet.getAPIKey(req));

            req.setAttribute(CHILD_REQUEST, childRequest);
            CloudUtil.setOrgInChildRequest(req, childRequest);

            // Metadata is analysed only once per timestamp and device; a repeated upload for the
            // same incident reuses the existing record.
            if (!isMetaDataFileExist(req, childRequest)) {
                YCReceiverServlet ycReceiverServlet = new YCReceiverServlet();

                // Request values win over defaults for both timezone and timestamp; a blank or
                // missing parameter falls back to the servlet-provided value.
                String timezone = StringUtil.isValid(req.getParameter("timezone")) ? req.getParameter("timezone")
                        : GCAPIServlet.getTimeZone();
                String timestamp = StringUtil.isValid(req.getParameter("timestamp")) ? req.getParameter("timestamp")
                        : BundleUploadServlet.getTimeStamp();

                ycReceiverServlet.analyze(null, null,
                        ycReceiverServlet.buildMetaDataForCoolTools(getDevice(req), YCrashDataType.HEAP_DUMP, tags,
                                childRequest, timezone, timestamp),
                        childRequest, null, null, null, null, false);
            }
            // The directory is computed from the child request with a local-disk handler, so it
            // reflects the ts and de values set above rather than the original request's
            // parameters.
            StoreMan storeMan = new StoreMan(LocalDiskHandler.getInstance());
            storageDir = storeMan.computeStorageDir(childRequest, Workflow.RCA);
        } catch (Exception ex) {
            s_logger.error("Failed to handle the Heap dump upload. Data will not be saved in calendar: "
                    + ExceptionUtil.getDetails(ex));
        }
        return storageDir;
    }

    /**
     * Unlike create, the app parameter is added to the child request and the timestamp may come
     * from the heap dump's own metadata.
     */
    public static void uploadMetaDataNotes(HttpServletRequest req, HDMetaData metaData, int problemsCount,
            StoreMan storeMan) {
        try {
            s_logger.info("Storing metadata and notes file to storage...");
            MockHttpServletRequest childRequest = new MockHttpServletRequest();
            String tsRequest = getTimestamp(req, metaData);

            childRequest.setParameter("ts", tsRequest);
            childRequest.setParameter("de", getDevice(req));
            childRequest.setParameter("dt", "meta");
            childRequest.setParameter("apiKey", YCReceiverServlet.getAPIKey(req));
            childRequest.setParameter("app", StoreMan.appName(req.getParameter("app")));

            req.setAttribute(CHILD_REQUEST, childRequest);
            CloudUtil.setOrgInChildRequest(req, childRequest);

            if (!isMetaDataFileExist(req, childRequest)) {
                // Uploads from the cool-tools page or a remote location are tagged as web uploads;
                // all others count as API uploads.
                String tag = (AppOffering.isCoolToolsRequest(req) || AppOffering.isRemoteLocation(req)) ? WEB_UPLOAD
                        : API_UPLOAD;
                YCReceiverServlet ycReceiverServlet = new YCReceiverServlet();
                // The analysis count is written only when the metadata is new, so a re-upload of
                // the same incident is not counted twice.
                ycReceiverServlet.writeAnalysisCount(childRequest, false, "HD");
                String timezone = StringUtil.isValid(req.getParameter("timezone")) ? req.getParameter("timezone")
                        : GCAPIServlet.getTimeZone();
                String timestamp = StringUtil.isValid(req.getParameter("timestamp")) ? req.getParameter("timestamp")
                        : BundleUploadServlet.getTimeStamp();
                ycReceiverServlet.analyze(null, null,
                        ycReceiverServlet.buildMetaDataForCoolTools(getDevice(req), YCrashDataType.HEAP_DUMP, tag, req,
                                timezone, timestamp),
                        childRequest, null, null, null, null, false);
            }
            // The report data is inserted whether or not metadata was newly written.
            YCReceiverServlet.insertYcReportData(childRequest);
            // With zero problems no notes entry is written and the storage directory is never
            // computed.
            if (problemsCount == 0) {
                return;
            }
            String dirPath = storeMan.computeStorageDir(childRequest, Workflow.RCA).toString();
            NotesUtil.writeErrorCountToNotes(storeMan, NotesParser.ErrorType.HEAP_ERROR, problemsCount,
                    new StringBuilder(dirPath));
            s_logger.info("Stored metadata and notes file to storage...");
        } catch (Exception ex) {
            s_logger.error("Failed to upload metadata and notes file to storage - " + ExceptionUtil.getDetails(ex));
        }
    }

    /**
     * Checks for the META_DATA file: the directory comes from the original request, while the file
     * name comes from the child request's parameters.
     */
    public static boolean isMetaDataFileExist(HttpServletRequest req, HttpServletRequest childRequest) {
        try {
            StoreMan storeMan = new StoreMan(CloudUtil.getOrg(req));
            StringBuilder storageDir = storeMan.computeStorageDir(req, Workflow.RCA);
            String storageFilePath = YCReceiverServlet.computeCrashRecordFilePath(storageDir, YCrashDataType.META_DATA,
                    storeMan.separator(), childRequest);
            return storeMan.doesFileExist(storageFilePath);
        } catch (Exception ex) {
            s_logger.error("Failed to handle isMetaDataFileExist: " + ExceptionUtil.getDetails(ex));
            // A failure reports the file as absent, so callers go on to write metadata rather than
            // skip it.
            return Boolean.FALSE;
        }
    }

    /**
     * Resolution order is the de parameter, then host, then the part of the server host-port
     * before the first hyphen. For example, a value "a-b" gives "a", and a value without a hyphen
     * is used whole. If that lookup throws, the result is DEFAULT_DEVICE.
     */
    public static String getDevice(HttpServletRequest req) {
        try {
            String deRequest = StringUtil.isValid(req.getParameter("de")) ? req.getParameter("de")
                    : req.getParameter(HOST);
            if (StringUtil.isValid(deRequest)) {
                return deRequest;
            }
            return LCFilter.getHostPort().split("-")[0];
        } catch (Exception ex) {
            s_logger.error("Failed to handle the getTimestamp: " + ExceptionUtil.getDetails(ex));
        }
        return DEFAULT_DEVICE;
    }

    /**
     * Uses the request's ts when valid, otherwise the bundle servlet's timestamp.
     */
    public static String getTimestamp(HttpServletRequest req) {
        String tsRequest = req.getParameter("ts");
        if (StringUtil.isValid(tsRequest)) {
            return tsRequest;
        }
        return BundleUploadServlet.getTimeStamp();
    }

    /**
     * Three-level fallback: request ts, then the heap dump metadata's timestamp, then the bundle
     * servlet's timestamp; each level is used only when the previous one is blank or missing.
     */
    public static String getTimestamp(HttpServletRequest req, HDMetaData metaData) {
        String ts = req.getParameter("ts");
        if (!StringUtil.isValid(ts)) {
            ts = metaData.getTimestamp();
        }

        if (!StringUtil.isValid(ts)) {
            ts = BundleUploadServlet.getTimeStamp();
        }
        return ts;
    }

    public static void createHDDetails(HDMetaData metaData, String json, HttpServletRequest req,
            HttpServletResponse resp) {
        // The literal string "true" means there is no API response body to store, so nothing is
        // written.
        if (json.equals("true")) {
            return;
        }
        // Delegates with no response object, so the JSON passed in is stored as given.
        createHDDetails(null, metaData, json, req, resp);
    }

    public static void createHDDetails(HeapHeroJSONResponse apiResponse, HDMetaData metaData, String json,
            HttpServletRequest req, HttpServletResponse resp) {
        try {
            if (!AppOffering.isYCDeployment()) {
                return;
            }

            // The post-processor is built from the request, response and metadata and then used
            // only to write the JSON into storage.
            HeapReceiverAsynchPostProcessor asynchPP = new HeapReceiverAsynchPostProcessor(null, req, resp, null,
                    metaData);

            // With no JSON supplied, the response is rebuilt here: the graph URL doubles as the
            // web report link, and the object is serialised as JSON.
            if (json == null) {
                String graphURL = YCReceiverServletHeap.buildGraphURL(req, null, metaData);
                apiResponse.setGraphURL(graphURL);
                apiResponse.setWebReport(graphURL);
                json = (String) YCReceiverServletHeap.buildResponseObject(AcceptType.JSON, apiResponse, req);
            }
            asynchPP.writeHDAPIResponseToStorage(req, metaData, json);
        } catch (Exception ex) {
            s_logger.error("Failed to handle the Heap dump upload. Data will not be saved in calendar: "
                    + ExceptionUtil.getDetails(ex));
        }
    }

    public static void createIncidentHD(HDMetaData metaData, HttpServletRequest req, boolean isEATParsed,
            boolean isSuperPowerParsed, int problemsCount) {
        try {
            StoreMan storeMan = StoreMan.getInstance(req);
            EATStorageAsyncParserProcessor esapp = new EATStorageAsyncParserProcessor(metaData, req);

            // The data is stored synchronously, with nothing forked, for a synchronous call, a
            // receiver instance, or when exactly one of the troubleshooting-only and
            // performance-only flags is set. With both flags true or both false, control falls
            // through to the staged path below.
            if (YCReceiverServletHeap.isSynchCall(req) || CloudUtil.isReceiverInstance()
                    || (metaData.isOnlyTroubleshootingReport() && !metaData.isOnlyPerformanceReport())
                    || (metaData.isOnlyPerformanceReport() && !metaData.isOnlyTroubleshootingReport())) {

                s_logger.info("Staring to store EAT data synchronously to storage...");
                esapp.storeSynchronously(isEATParsed, isSuperPowerParsed, problemsCount, storeMan);
                return;
            }

            // Heap Hero runs skip the calendar metadata and notes, and also skip the progress-file
            // deletion further down.
            if (App.HEAP_HERO != App.getApp()) {
                uploadMetaDataNotes(req, metaData, problemsCount, storeMan);
            }

            // Index files exist only after EAT parsing, so the count is zero otherwise.
            int indexFileCount = (isEATParsed) ? esapp.getIndexFileCount() : 0;
            s_logger.info("Total EAT index file count - " + indexFileCount);

            esapp.uploadHDMetaData(storeMan, isEATParsed, isSuperPowerParsed, indexFileCount);

            if (App.HEAP_HERO != App.getApp()) {
                // The in-progress marker is deleted only after the metadata upload, so the marker
                // stays in place until that upload is done.
                storeMan.delete(esapp.getHDAnalysisProgessFilePath(metaData, storeMan));
                s_logger.info("Deleted hd-analysis-in-progress.txt file...");
            }

            // Without EAT parsing there are no index files to store, so no background thread is
            // started.
            if (!isEATParsed) {
                return;
            }
            s_logger.info("Creating a new thread to store EAT index files asynchrousnly...");
            // The processor runs on its own thread; exceptions thrown there are not caught by the
            // handler below, and this method returns without waiting.
            Thread thread = new Thread(esapp);
            thread.start();
        } catch (Exception ex) {
            s_logger.error("Failed to handle the Heap dump upload. Data will not be saved in calendar: "
                    + ExceptionUtil.getDetails(ex));
        }
    }
}
