/*
 * Compares two yCrash reports whose URLs arrive in the "baseline" and "benchmark" request
 * parameters. Each URL is checked with SecurityUtil, its query string is copied into a mock
 * request, and ReportBuilder rebuilds the analysis result from it. Each area's comparator gets the
 * matching parts of both results, and every table goes into one CompareReport. That report also
 * gets heap dump report URLs, header text taken from the stored incident, and the raw parameter
 * strings. The report is set as a request attribute and the request is forwarded to the comparison
 * JSP, so most failures are logged and leave a part empty or "-" instead of ending the page.
 */
package com.renvalor.ycrash.ui;

import com.renvalor.diamondgc.api.pojo.GCEasyJSONResponse;
import com.renvalor.fastthread.parser.ParserUtil;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.SecurityUtil;
import com.renvalor.util.TContext;
import com.renvalor.util.UserErrorUtil;
import com.renvalor.ycrash.comparator.GCComparator;
import com.renvalor.ycrash.comparator.HDSubComparator;
import com.renvalor.ycrash.comparator.HeapComparator;
import com.renvalor.ycrash.comparator.KernelComparator;
import com.renvalor.ycrash.comparator.NetstatComparator;
import com.renvalor.ycrash.comparator.ProcessesComparator;
import com.renvalor.ycrash.comparator.StorageComparator;
import com.renvalor.ycrash.comparator.ThreadComparator;
import com.renvalor.ycrash.entity.Incident;
import com.renvalor.ycrash.entity.KernelData;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashResult;
import com.renvalor.ycrash.entity.compare.CompareData;
import com.renvalor.ycrash.entity.compare.CompareReport;
import com.renvalor.ycrash.entity.compare.CompareRow;
import com.renvalor.ycrash.entity.compare.CompareTable;
import com.renvalor.ycrash.entity.df.DFData;
import com.renvalor.ycrash.entity.heap.HDSub;
import com.renvalor.ycrash.entity.heap.YCrashHeapResult;
import com.renvalor.ycrash.entity.netstat.analysis.NetstatAnalysisResult;
import com.renvalor.ycrash.entity.thread.YCrashThreadResult;
import com.renvalor.ycrash.entity.top.analysis.TopAnalysisResult;
import com.renvalor.ycrash.orchestrator.ReportBuilder;
import com.renvalor.ycrash.report.DashboardCalendarHTMLBuilder;
import com.renvalor.ycrash.report.DashboardRecentHTMLBuilder;
import com.renvalor.ycrash.report.ReportURL;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static com.renvalor.util.StringUtil.isValid;

public class CompareToolServlet extends HttpServlet {

     private static final Logger s_logger = LogManager.getLogger(CompareToolServlet.class);

     /**
      * Name of the request attribute that holds the finished CompareReport for the JSP.
      */
     public static final String RESULT =  "result";
     /**
      * BASELINE and BENCHMARK each serve two roles: the name of the request parameter holding a
      * report URL, and the selector that picks which CompareReport fields buildHyperlinks and
      * getParameters fill.
      */
     public static final String BASELINE =  "baseline";
     public static final String BENCHMARK =  "benchmark";
     /**
      * Marks where the parameters begin in a report URL; buildHttpRequest splits on it, and
      * getParameters strips it together with the JSP name.
      */
     public static final String QUERY_STRING_START = "?";

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        doProcess(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        doProcess(request, response);
    }

    /**
     * GET and POST both end here. The order is validate, rebuild both results, run the
     * comparators, then add header text and parameters; every comparator reads the two results
     * built first.
     */
    public void doProcess(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        try {
            // Only a URL that is present and rejected by SecurityUtil blocks the page; a missing
            // parameter passes and yields a null result later.
            if (!isValidateInput(request, response)){
                UserErrorUtil.setErrorMsgInRequest("Sorry! This page is disabled for security reasons.", request);
                request.getRequestDispatcher("/yc-error.jsp").forward(request, response);
                return;
            }
            // Out-parameters: buildYCResult appends the heap dump report URL here, because its
            // return value is already the YCrashResult.
            StringBuilder hdBaselineReportURL = new StringBuilder();
            StringBuilder hdBenchmarkReportURL = new StringBuilder();
            YCrashResult baselineResult = buildYCResult(request, BASELINE, hdBaselineReportURL);
            YCrashResult benchmarkResult = buildYCResult(request, BENCHMARK, hdBenchmarkReportURL);
            CompareReport cReport = new CompareReport();
            cReport.setHdBaselineReportURL(hdBaselineReportURL.toString());
            cReport.setHdBenchmarkReportURL(hdBenchmarkReportURL.toString());

            // Any exception from here on skips the remaining steps and leaves the RESULT attribute
            // unset, but the finally block still forwards.
            doNetstatComparison(cReport,  baselineResult, benchmarkResult);
            doProcessComparison(cReport, baselineResult, benchmarkResult);
            doStorageComparison(cReport, baselineResult, benchmarkResult);
            doGCComparison(cReport, baselineResult, benchmarkResult);
            doThreadComparison(cReport, baselineResult, benchmarkResult);
            doHeapComparison(cReport, baselineResult, benchmarkResult);
            doHDSubComparison(cReport, baselineResult, benchmarkResult);
            doKernelComparison(cReport, baselineResult, benchmarkResult);
            buildHyperlinks(cReport, request, BASELINE);
            buildHyperlinks(cReport, request, BENCHMARK);
            getParameters(cReport, request, BASELINE);
            getParameters(cReport, request, BENCHMARK);
            // Reached only when every step above finished without throwing.
            request.setAttribute(RESULT, cReport);
        } catch (Exception e) {
            s_logger.error("Failed to process CompareTool request: " +  ExceptionUtil.getDetails(e));
        } finally {
               // Forwarding in finally shows the JSP even after a logged failure; when
               // TContext.isTest() is true no forward happens.
               if (!TContext.isTest()) {
                   getServletConfig().getServletContext().getRequestDispatcher("/yc-dashboard-compare-report.jsp").
                           forward(request, response);
               }
        }
    }

    /**
     * Fills two tables: the network table from NetstatComparator and a separate ping table.
     */
    public static void doNetstatComparison(CompareReport cReport,  YCrashResult baselineResult,
                                                                                    YCrashResult benchmarkResult) {
        // A null result becomes a null side for the comparator, so a report that failed to build
        // still reaches NetstatComparator.
        NetstatAnalysisResult baselineNetstatResult = baselineResult != null ? baselineResult.getNetstatResult(): null;
        NetstatAnalysisResult benchmarkNetstatResult = benchmarkResult != null ? benchmarkResult.getNetstatResult(): null;
        CompareTable crNetwork =  NetstatComparator.compare(baselineNetstatResult, benchmarkNetstatResult);
        cReport.setCompareReportNetwork(crNetwork);

        // The ping table has one row with a null label, holding the baseline and benchmark ping
        // values side by side.
        CompareTable table = new CompareTable();
        table.addRow(new CompareRow(null, new CompareData(baselineResult.getPing(), benchmarkResult.getPing())));
        cReport.setCompareReportPing(table);
    }

    /**
     * Same null-guarded pattern as the netstat step, fed with the top-process analysis of each
     * result.
     */
    public static void doProcessComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                                   YCrashResult benchmarkResult) {
        TopAnalysisResult baselineTopResult = baselineResult != null ? baselineResult.getTopResult(): null;
        TopAnalysisResult benchmarkTopResult = benchmarkResult != null ? benchmarkResult.getTopResult(): null;
        CompareTable process = ProcessesComparator.compare(baselineTopResult, benchmarkTopResult);
        cReport.setCompareReportProcess(process);
    }

    /**
     * Passes each result's DFData list, or null when the result is null, to StorageComparator.
     */
    public static void doStorageComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                                    YCrashResult benchmarkResult) {
        List<DFData> baselineStorageResult = baselineResult != null ? baselineResult.getDfDatas(): null;
        List<DFData> benchmarkStorageResult = benchmarkResult != null ? benchmarkResult.getDfDatas(): null;
        CompareTable storage = StorageComparator.compare(baselineStorageResult, benchmarkStorageResult);
        cReport.setCompareReportStorage(storage);
    }

    /**
     * Passes the GCEasyJSONResponse of each result to GCComparator; a null result gives a null
     * side.
     */
    public static void doGCComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                               YCrashResult benchmarkResult) {
        GCEasyJSONResponse baselineGCResult = baselineResult != null ? baselineResult.getGcResult(): null;
        GCEasyJSONResponse benchmarkGCResult = benchmarkResult != null ? benchmarkResult.getGcResult(): null;
        CompareTable compareGCReport = GCComparator.compare(baselineGCResult, benchmarkGCResult);
        cReport.setCompareReportGC(compareGCReport);
    }

    /**
     * Same pattern with each result's thread analysis.
     */
    public static void doThreadComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                                 YCrashResult benchmarkResult) {
        YCrashThreadResult baselineThreadResult = baselineResult != null ? baselineResult.getThreadResult(): null;
        YCrashThreadResult benchmarkThreadResult = benchmarkResult != null ? benchmarkResult.getThreadResult(): null;
        CompareTable compareThreadReport = ThreadComparator.compare(baselineThreadResult, benchmarkThreadResult);
        cReport.setCompareReportThread(compareThreadReport);
    }

    /**
     * Same pattern with each result's heap analysis.
     */
    public static void doHeapComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                               YCrashResult benchmarkResult) {
        YCrashHeapResult baselineHeapResult = baselineResult != null ? baselineResult.getHeapResult(): null;
        YCrashHeapResult benchmarkHeapResult = benchmarkResult != null ? benchmarkResult.getHeapResult(): null;
        CompareTable compareReportHeap = HeapComparator.compare(baselineHeapResult, benchmarkHeapResult);
        cReport.setCompareReportHeap(compareReportHeap);
    }

    /**
     * Same pattern with each result's HDSub data, compared by HDSubComparator.
     */
    public static void doHDSubComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                                    YCrashResult benchmarkResult) {
        HDSub baselineHDSubResult = baselineResult != null ? baselineResult.getHdSub(): null;
        HDSub benchmarkHDSubResult = benchmarkResult != null ? benchmarkResult.getHdSub(): null;
        CompareTable compareReportHDSub = HDSubComparator.compare(baselineHDSubResult, benchmarkHDSubResult);
        cReport.setCompareReportHDSub(compareReportHDSub);
    }

    /**
     * Same pattern with each result's KernelData.
     */
    public static void doKernelComparison(CompareReport cReport, YCrashResult baselineResult,
                                                                                  YCrashResult benchmarkResult) {
        KernelData baselineKernelResult = baselineResult != null ? baselineResult.getKernel() : null;
        KernelData benchmarkKernelResult = benchmarkResult != null ? benchmarkResult.getKernel() : null;
        CompareTable compareReportKernel = KernelComparator.compare(baselineKernelResult, benchmarkKernelResult);
        cReport.setCompareReportKernel(compareReportKernel);
    }

    /**
     * Reads the report URL from the parameter named by reportType and rebuilds its request. It
     * runs ReportBuilder against a mock response, so nothing is written to the real client, then
     * appends the heap dump URL to hdReportURL. On any exception it logs and returns null, and
     * hdReportURL may stay empty.
     */
    protected static YCrashResult buildYCResult(HttpServletRequest oRequest, String reportType, StringBuilder hdReportURL) {
        try {
            String baselineURL = oRequest.getParameter(reportType);
            MockHttpServletRequest request = buildHttpRequest(baselineURL, oRequest);
            MockHttpServletResponse response = new MockHttpServletResponse();
            YCrashResult result =  ReportBuilder.process(request, response);
            hdReportURL.append(ReportURL.heapDump.get(result, request));
            return result;
        } catch (Exception e) {
            s_logger.error("Failed to buildBaselineYCResult: " +  ExceptionUtil.getDetails(e));
            return null;
        }
    }

    /**
     * Builds the header text for one side from the incident stored for that report, read from the
     * Workflow.RCA storage directory that the same rebuilt parameters point to.
     */
    public static void buildHyperlinks(CompareReport cReport, HttpServletRequest request, String reportType) {
        try {
            StoreMan storeMan = StoreMan.getInstance(request);
            StringBuilder storageDir = storeMan.computeStorageDir(buildHttpRequest(request.getParameter(reportType), request),  Workflow.RCA);
            Incident incident = storeMan.transformToIncident(storageDir.toString());
            // Metadata and notes are attached to the incident before the app name, device name and
            // time are taken from it.
            incident.setMetaData(storeMan.readMetaData(storageDir.toString()));
            incident.setNotes(storeMan.readNotes(storageDir.toString()));
            String appName = incident.appName();
            // With app name "orders" and device "host1" this is "orders | host1"; an invalid app
            // name drops the prefix and gives just "host1".
            String appHostName = (isValid(appName) ? appName + " | ": "") + DashboardCalendarHTMLBuilder.computeDeviceName(incident);
            String time = DashboardRecentHTMLBuilder.buildAbsoluteTime(incident);
            String tags = incident.getNotes() != null && isValid(incident.getNotes().getTags()) ? " (" + incident.getNotes().getTags() + ")" : "";
            StringBuilder builder = new StringBuilder();
            // Final text is "<time> | <app and host>", for example "<time> | orders | host1".
            builder.append(time).append(" | ").append(appHostName);
            if (reportType.equals(BASELINE)) {
                cReport.setBaseLineFields(builder.toString());
            } else {
                cReport.setBenchMarkFields(builder.toString());
            }
        } catch (Exception e) {
            s_logger.error("Failed to buildHyperlinks: " +  ExceptionUtil.getDetails(e));
            // On any failure the side shows "-" so the JSP still has a value.
            if (reportType.equals(BASELINE)) {
                cReport.setBaseLineFields("-");
            } else {
                cReport.setBenchMarkFields("-");
            }
        }
    }

     /**
      * Stores the report URL minus "yc-report.jsp?", so "yc-report.jsp?a=1&b=2" becomes "a=1&b=2".
      * replace removes that text wherever it occurs. A missing parameter throws inside the try,
      * which is logged and leaves the field unset.
      */
     public static void getParameters(CompareReport cReport, HttpServletRequest request, String reportType) {
        try {
            if (reportType.equals(BASELINE)) {
                cReport.setBaseLineParameters(request.getParameter(reportType).replace("yc-report.jsp" + QUERY_STRING_START, ""));
            } else {
                cReport.setBenchMarkParameters(request.getParameter(reportType).replace("yc-report.jsp" + QUERY_STRING_START, ""));
            }
        } catch (Exception e) {
            s_logger.error("Failed to get report parameters: " +  ExceptionUtil.getDetails(e));
        }
     }

    /**
     * Length of the "?" marker, which is 1, passed with it to ParserUtil.plough.
     */
    public static final int QUERY_STRING_START_LEN = QUERY_STRING_START.length();

    // Copies the query parameters of the given report URL into a mock request.
    protected static MockHttpServletRequest buildHttpRequest(String baselineURL, HttpServletRequest parentRequest) {
        // A fresh mock request carries only what is copied here and below; headers and the session
        // of the parent are not copied.
        MockHttpServletRequest newRequest = new MockHttpServletRequest();
        // The report URLs built from the child point at the server the parent reached.
        newRequest.setScheme(parentRequest.getScheme());
        newRequest.setServerName(parentRequest.getServerName());
        newRequest.setServerPort(parentRequest.getServerPort());
        try {
            // Takes the part of the URL after "?"; if that is not valid text, the request is
            // returned with only scheme, server and port, and no org is copied.
            String parametersString = ParserUtil.plough(baselineURL, QUERY_STRING_START, QUERY_STRING_START_LEN);
            if (!isValid(parametersString)) return newRequest;
            // Pairs are split on "&" and then "=", so "a=1&b=2" sets a to 1 and b to 2. For
            // "a=b=c" the value is "b". A pair with no "=" throws on keyValue[1]; the catch keeps
            // the pairs already set but skips the rest and the org copy.
            String[] parameters = parametersString.split("&");
            for (String parameter : parameters) {
                String[] keyValue = parameter.split("=");
                newRequest.setParameter(keyValue[0], keyValue[1]);
            }
            // The org is copied only after every pair has been parsed without error.
            CloudUtil.setOrgInChildRequestSession(parentRequest, newRequest);
        } catch (Exception e) {
            s_logger.error("Failed to buildHttpRequest: " +  ExceptionUtil.getDetails(e));
        }
        return newRequest;
    }

    /**
     * Returns false only when a parameter is present and SecurityUtil.isSecureInput rejects it;
     * absent or invalid values count as acceptable.
     */
    private static boolean isValidateInput(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String baselineURL = request.getParameter(BASELINE);
        String benchMarkURL = request.getParameter(BENCHMARK);
        if (isValid(baselineURL) && !SecurityUtil.isSecureInput(baselineURL)) return Boolean.FALSE;
        if (isValid(benchMarkURL) && !SecurityUtil.isSecureInput(benchMarkURL)) return Boolean.FALSE;
        return Boolean.TRUE;
    }

}
