/*
 * Removes stored incident data by date and records what it removed. It keeps a set of known server
 * host-ports and can ask each listed server over HTTP to delete a date range. It walks dated
 * storage folders from the earliest year and month present up to a retention cutoff, deleting each
 * folder that exists and collecting the deleted paths into a shared StringBuilder. CloudUtil's
 * dashboard and receiver checks pick the branch: those instances read server lists, schedules and
 * delete records through DAOs, while other instances keep them in text files under the default OU.
 * A daily Timer schedules AutoDeleteIncidentsTask at a configured hour and minute.
 */
package com.renvalor.ycrash.orchestrator.delete;

import com.renvalor.entity.Org;
import com.renvalor.fastthread.util.ShareURLUtil;
import com.renvalor.framework.connector.HTTPConnector;
import com.renvalor.framework.servlet.LCFilter;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.FileUtil;
import com.renvalor.util.S3FormBuilder;
import com.renvalor.util.StringUtil;
import com.renvalor.ycrash.api.BundleUploadServlet;
import com.renvalor.ycrash.dao.YCServerDAO;
import com.renvalor.ycrash.dao.delete.YCAdminIncidentDeleteDAO;
import com.renvalor.ycrash.dao.delete.YCDeleteIncidentByServerDAO;
import com.renvalor.ycrash.entity.delete.YCAdminIncidentDelete;
import com.renvalor.ycrash.entity.delete.YCServerIP;
import com.renvalor.ycrash.storage.LocalDiskHandler;
import com.renvalor.ycrash.storage.StoreMan;
import com.renvalor.ycrash.ui.delete.AutoDeleteIncidentsServlet;
import com.renvalor.ycrash.util.YCUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Stateless holder of static helpers; all storage paths are built by concatenating StoreMan's
 * separator, so they must match the year/month/day layout used when incidents are written.
 */
public class DeleteIncidentMan {

    private static final Logger s_logger = LogManager.getLogger(DeleteIncidentMan.class);
    /**
     * Default run time of 23:59, used when no valid "HH:MM" run time is configured.
     */
    private static final int DEFAULT_HOUR = 23;
    private static final int DEFAULT_MINUTE = 59;

    /**
     * Adds hostPort to the server list file under the default OU's entity folder. It does this by
     * read, merge, delete and rewrite rather than a plain append, so the file never holds
     * duplicates. Any failure is only logged, so callers are never interrupted by it.
     */
    public static void preseveServerIP(String hostPort, HttpServletRequest request) {
        try {
            if (!StringUtil.isValid(hostPort)) {
                s_logger.info("Invalid yCrash server IP");
                return;
            }
            // Dashboard and receiver instances skip this file; they read servers through
            // YCServerDAO instead, as deleteLocalFilesFromAllServers and isServerActive do.
            if (!CloudUtil.isDashboardInstance() && !CloudUtil.isReceiverInstance()) {
                StoreMan storeMan = StoreMan.getInstance(request);
                Org org = CloudUtil.getOrg(request);
                String storageDir = new StringBuilder(storeMan.rootDir()).append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append("entity").append(storeMan.separator()).append("yc-server.txt").
                        toString();
                // The HashSet removes a repeated hostPort, so the rewritten file can list entries
                // in a different order than before.
                Set<String> uniqueHosts = new HashSet<>();
                uniqueHosts.addAll(storeMan.read(storageDir));
                uniqueHosts.add(hostPort);
                storeMan.delete(storageDir);
                storeMan.createOrAppend(storageDir, new ArrayList<>(uniqueHosts));
            }
        } catch (Exception e) {
            s_logger.info("Failed to store the yCrash serverIP: " + ExceptionUtil.getDetails(e));
        }
    }

    /**
     * Sends the startDate/endDate range to every known server's /delete endpoint and returns true
     * when there is nothing to call or every call succeeded. Entries are "host-port" or "host"
     * strings split on "-". The first exception stops the loop, so later servers are not called,
     * and the method returns false.
     */
    public static boolean deleteLocalFilesFromAllServers(String startDate, String endDate, String requestScheme) {
        try {
            if (!CloudUtil.isDashboardInstance() && !CloudUtil.isReceiverInstance()) {
                StoreMan storeMan = StoreMan.getInstance(null);
                Org org = CloudUtil.getOrg(null);
                String storageDir = new StringBuilder(storeMan.rootDir()).append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append("entity").append(storeMan.separator()).append("yc-server.txt").
                        toString();
                List<String> serverIPPorts = storeMan.read(storageDir);
                // An empty or missing server list counts as success, not failure.
                if (serverIPPorts == null || serverIPPorts.isEmpty()) {
                    return Boolean.TRUE;
                }
                for (String serverIPPort : serverIPPorts) {
                    deleteLocalFiles(startDate, endDate, serverIPPort.split("-"), requestScheme);
                }
            } else {
                // Dashboard and receiver instances read the server list from the database rather
                // than from the text file.
                YCServerDAO ycServerDAO = new YCServerDAO();
                List<YCServerIP> serverIP = ycServerDAO.selectAll();
                if (serverIP == null || serverIP.isEmpty()) {
                    return Boolean.TRUE;
                }
                for (YCServerIP ycServerIP : serverIP) {
                    String[] serverIPPort = ycServerIP.getServerIP().split("-");
                    deleteLocalFiles(startDate, endDate, serverIPPort, requestScheme);
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            s_logger.error("Failed to store the yCrash serverIP: " + ExceptionUtil.getDetails(e));
            return Boolean.FALSE;
        }
    }

    /**
     * POSTs a JSON body such as {"startDate":…,"endDate":…} to the server's URL prefix plus
     * "/delete". Failures propagate to the caller's catch.
     */
    private static void deleteLocalFiles(String startDate, String endDate, String[] serverIPPort, String requestScheme) throws Exception {
        String url = new StringBuilder(buildURL(serverIPPort, requestScheme)).append(
                "/delete").toString();
        JSONObject req = new JSONObject();
        req.put("startDate", startDate);
        req.put("endDate", endDate);
        s_logger.info("Started deleting files from local storage: " + url);
        HTTPConnector.postRequest(url, req.toString(), "application/json");
    }

    /**
     * Scheduled cleanup of local-disk incidents that always uses LocalDiskHandler, whatever the
     * configured storage. An hourly retention, when set, takes precedence over the daily one.
     * Non-numeric retention text makes Integer.parseInt throw NumberFormatException, and no catch
     * in this method handles it.
     */
    public static void deleteLocalFiles(AutoDeleteFrequencyData autoDeleteFreqData) {
        StoreMan storeMan = new StoreMan(LocalDiskHandler.getInstance());
        // The walk starts at midnight on the first day of the earliest stored year and month, as
        // found by startDate.
        LocalDateTime startDateTime = startDate(null, storeMan).atTime(0, 0, 0);
        StringBuilder incidentsDirs = new StringBuilder();
        if (StringUtil.isValid(autoDeleteFreqData.getLocalTempRetentionPeriodInHours())) {
            s_logger.info("Started deleting files from the local storage: "
                    + autoDeleteFreqData.getLocalTempRetentionPeriodInHours());
            // Example: with an hourly retention of 6, everything older than six hours before now
            // is eligible.
            LocalDateTime endDateTime = LocalDateTime.now().minusHours(
                    Integer.parseInt(autoDeleteFreqData.getLocalTempRetentionPeriodInHours()));
            deleteIncidentsFromStorageByHours(startDateTime, endDateTime, null, incidentsDirs, storeMan);
        } else {
            s_logger.info("Started deleting files from the local storage: "
                    + autoDeleteFreqData.getIncidentRetentionPeriodInDays());
            // With a daily retention of 30, the cutoff day is 30 days ago and is kept itself,
            // because deleteIncidentsFromStorage stops before endDate.
            LocalDate endDate = LocalDate.now().minusDays(
                    Integer.parseInt(autoDeleteFreqData.getIncidentRetentionPeriodInDays()));
            deleteIncidentsFromStorage(startDateTime.toLocalDate(), endDate, null, incidentsDirs, storeMan);
        }
    }

    /**
     * Deletes from coarse to fine granularity: whole years, then whole months, then whole days,
     * then one-second folders, advancing startDate toward endDate. Example, same year: start is
     * the 1st of month 3 at 00:00, end is the 10th of month 5 at 15:00. The month loop removes
     * months 3 and 4. The day loop removes days 1 to 9 of month 5. The seconds loop then probes
     * 54,000 paths up to 15:00:00. Every deleted path is appended to incidentsDirs followed by a
     * comma.
     */
    public static void deleteIncidentsFromStorageByHours(LocalDateTime startDate, LocalDateTime endDate, Org org,
                                                         StringBuilder incidentsDirs, StoreMan storeMan) {
        // Removes whole year folders until startDate reaches endDate's year. Each folder holds all
        // months, days and hosts beneath it.
        while (startDate.getYear() < endDate.getYear()) {
            try {
                StringBuilder subDir = new StringBuilder().append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append(startDate.getYear()).append(storeMan.separator());
                String storagePath = new StringBuilder(
                        storeMan.getStorageHandler().ycRootDir()).append(subDir).toString();
                if (storeMan.getStorageHandler().doesFolderExist(storagePath)) {
                    s_logger.info("Deleting incidents from: " + storagePath);
                    storeMan.deleteFolder(storagePath);
                    incidentsDirs.append(storagePath).append(",");
                }
                startDate = startDate.plusYears(1);
            } catch (Exception e) {
                s_logger.info("Failed to delete local files from in year block: " + ExceptionUtil.getDetails(e));
            }
        }

        // This loop compares month numbers only, so it relies on the year loop having already
        // brought both dates into the same year.
        while (startDate.getMonthValue() < endDate.getMonthValue()) {
            try {
                StringBuilder subDir = new StringBuilder().append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append(startDate.getYear()).append(storeMan.separator()).
                        append(YCUtil.getObsoluteValue(startDate.getMonthValue())).
                        append(storeMan.separator());
                String storagePath = new StringBuilder(
                        storeMan.getStorageHandler().ycRootDir()).append(subDir).toString();
                if (storeMan.getStorageHandler().doesFolderExist(storagePath)) {
                    s_logger.info("Deleting incidents from: " + storagePath);
                    storeMan.deleteFolder(storagePath);
                    incidentsDirs.append(storagePath).append(",");
                }
                startDate = startDate.plusMonths(1);
            } catch (Exception e) {
                s_logger.info("Failed to delete local files from in month block: " + ExceptionUtil.getDetails(e));
            }
        }

        // Day numbers are compared alone here too; after the month loop, startDate is on day 1 of
        // endDate's month.
        while (startDate.getDayOfMonth() < endDate.getDayOfMonth()) {
            try {
                StringBuilder subDir = new StringBuilder().append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append(startDate.getYear()).append(storeMan.separator()).
                        append(YCUtil.getObsoluteValue(startDate.getMonthValue())).
                        append(storeMan.separator()).
                        append(YCUtil.getObsoluteValue(startDate.getDayOfMonth())).
                        append(storeMan.separator());
                String storagePath = new StringBuilder(
                        storeMan.getStorageHandler().ycRootDir()).append(subDir).toString();
                if (storeMan.getStorageHandler().doesFolderExist(storagePath)) {
                    s_logger.info("Deleting incidents from: " + storagePath);
                    storeMan.deleteFolder(storagePath);
                    incidentsDirs.append(storagePath).append(",");
                }
                startDate = startDate.plusDays(1);
            } catch (Exception e) {
                s_logger.info("Failed to delete local files from in day block: " + ExceptionUtil.getDetails(e));
            }
        }

        // The finest level is one folder per second, named HH-MM-SS under this instance's host
        // (the part of LCFilter.getHostPort() before "-") and "yc". The coarser loops above remove
        // folders for every host.
        while (startDate.isBefore(endDate)) {
            try {
                StringBuilder subDir = new StringBuilder().append(storeMan.separator()).
                        append(storeMan.defaultOU(org)).append(storeMan.separator()).
                        append(startDate.getYear()).append(storeMan.separator()).
                        append(startDate.getMonthValue() < 10 ? "0" + startDate.getMonthValue() : startDate.getMonthValue()).
                        append(storeMan.separator()).
                        append(startDate.getDayOfMonth() < 10 ? "0" + startDate.getDayOfMonth() : startDate.getDayOfMonth()).
                        append(storeMan.separator()).append(LCFilter.getHostPort().split("-")[0]).
                        append(storeMan.separator()).
                        append("yc").
                        append(storeMan.separator()).
                        append(YCUtil.getObsoluteValue(startDate.getHour())).
                        append("-").
                        append(YCUtil.getObsoluteValue(startDate.getMinute())).
                        append("-").
                        append(YCUtil.getObsoluteValue(startDate.getSecond())).
                        append(storeMan.separator());
                String storagePath = new StringBuilder(
                        storeMan.getStorageHandler().ycRootDir()).append(subDir).toString();
                if (storeMan.getStorageHandler().doesFolderExist(storagePath)) {
                    s_logger.info("Deleting incidents from: " + storagePath);
                    storeMan.deleteFolder(storagePath);
                    incidentsDirs.append(storagePath).append(",");
                }
                // Steps one second per iteration, so the number of existence checks equals the
                // number of seconds left between the two times.
                startDate = startDate.plusSeconds(1);
            } catch (Exception e) {
                s_logger.info("Failed to delete storagePath: " + ExceptionUtil.getDetails(e));
            }
        }
    }

    /**
     * For each day from startDate up to but not including endDate, this deletes the incident day
     * folder under ycRootDir, the matching M3 folder under m3RootDir and the related archived,
     * shared and log data. The deleted incident folders are collected into incidentsDirs.
     */
    public static void deleteIncidentsFromStorage(LocalDate startDate, LocalDate endDate, Org org,
                                                  StringBuilder incidentsDirs, StoreMan storeMan) {
        while (startDate.isBefore(endDate)) {
            try {
                StringBuilder subDir = new StringBuilder().
                        append(storeMan.separator()).append(storeMan.defaultOU(org)).
                        append(storeMan.separator()).append(startDate.getYear()).
                        append(storeMan.separator()).
                        append(startDate.getMonthValue() < 10
                                ? "0" + startDate.getMonthValue() : startDate.getMonthValue()).append(storeMan.separator()).
                        append(startDate.getDayOfMonth() < 10
                                ? "0" + startDate.getDayOfMonth() : startDate.getDayOfMonth()).
                        append(storeMan.separator());

                String storagePath = new StringBuilder(
                        storeMan.getStorageHandler().ycRootDir()).append(subDir).toString();
                if (storeMan.getStorageHandler().doesFolderExist(storagePath)) {
                    s_logger.info("Deleting incidents from: " + storagePath);
                    storeMan.deleteFolder(storagePath);
                    incidentsDirs.append(storagePath).append(",");
                }

                // When the day is in an earlier month than endDate, the last four characters are
                // cut from subDir. With a one-character separator, "/OU/2024/03/05/" becomes
                // "/OU/2024/03", so the whole M3 month folder is deleted. Later days in that month
                // then find it gone.
                StringBuilder m3StoragePath = new StringBuilder(storeMan.getStorageHandler().m3RootDir());
                if (startDate.getMonthValue() != endDate.getMonthValue()) {
                    m3StoragePath.append(subDir.substring(0, subDir.length() - 4));
                } else {
                    m3StoragePath.append(subDir).toString();
                }
                String m3Dir = m3StoragePath.toString();

                // M3 paths are not added to incidentsDirs; only incident day folders are recorded.
                if (storeMan.getStorageHandler().doesFolderExist(m3Dir)) {
                    s_logger.info("Deleting M3 samples from: " + m3Dir);
                    storeMan.deleteFolder(m3Dir);
                }
                // Runs for every day in the range, even when no incident folder existed for that
                // day.
                deleteLogsFromOtherFolders(startDate, org, storeMan);
                startDate = startDate.plusDays(1);
            } catch (Exception e) {
                s_logger.info("Failed to delete storagePath: " + ExceptionUtil.getDetails(e));
            }
        }
    }

    /**
     * Removes three per-day targets. The archived and shared folders use the remote or local-disk
     * naming from the helpers below. The third is one gzipped log file named
     * "yc-MM-DD-YYYY-1.log.gz" inside a "YYYY-MM" folder under the logDir system property's logs
     * folder.
     */
    public static void deleteLogsFromOtherFolders(LocalDate startDate, Org org, StoreMan storeMan) {
        String archivedDir = storeMan.isRemoteStorage()
                ? getRemoteDir(S3FormBuilder.S3_ARCHIVED_DIR, startDate, storeMan)
                : getLocalDiskDir(FileUtil.getArchivedDir(), startDate, storeMan);
        String sharedDir = storeMan.isRemoteStorage()
                ? getRemoteDir(S3FormBuilder.S3_SHARED_DIR, startDate, storeMan)
                : getLocalDiskDir(FileUtil.getSharedDir(), startDate, storeMan);
        String logsDir = new StringBuilder(System.getProperty("logDir")).append(storeMan.separator()).
                append("logs").append(storeMan.separator()).
                append(startDate.getYear()).append("-").append(YCUtil.getObsoluteValue(startDate.getMonthValue())).
                append(storeMan.separator()).append("yc-").
                append(YCUtil.getObsoluteValue(startDate.getMonthValue())).append("-").
                append(YCUtil.getObsoluteValue(startDate.getDayOfMonth())).append("-").
                append(startDate.getYear()).append("-").append("1").append(".log.gz").
                toString();

        if (storeMan.getStorageHandler().doesFolderExist(archivedDir)) {
            s_logger.info("Deleting logs from archivedDir: " + archivedDir);
            storeMan.deleteFolder(archivedDir);
        }
        if (storeMan.getStorageHandler().doesFolderExist(sharedDir)) {
            s_logger.info("Deleting logs from sharedDir: " + sharedDir);
            storeMan.deleteFolder(sharedDir);
        }
        if (storeMan.getStorageHandler().doesFolderExist(logsDir)) {
            s_logger.info("Deleting logs logsDir: " + logsDir);
            // The log target is a single file, so delete is used instead of deleteFolder.
            storeMan.delete(logsDir);
        }
    }

    /**
     * Local-disk naming uses one folder named with unpadded numbers joined by "-", for example
     * 2024-3-5.
     */
    public static String getLocalDiskDir(String rootDir, LocalDate startDate, StoreMan storeMan) {
        return new StringBuilder(rootDir).append(storeMan.separator()).
                append(startDate.getYear()).append("-").
                append(startDate.getMonthValue()).append("-").append(startDate.getDayOfMonth()).toString();
    }

    /**
     * Remote naming nests unpadded year, month and day folders with a trailing separator, for
     * example root/2024/3/5/.
     */
    public static String getRemoteDir(String rootDir, LocalDate startDate, StoreMan storeMan) {
        return new StringBuilder(rootDir).append(storeMan.separator()).
                append(startDate.getYear()).append(storeMan.separator()).
                append(startDate.getMonthValue()).append(storeMan.separator()).
                append(startDate.getDayOfMonth()).append(storeMan.separator()).toString();

    }

    /**
     * Finds the oldest stored month. It takes the smallest year folder under the OU, then the
     * smallest month folder inside that year, and returns the first day of that month. Example:
     * year folders 2021 and 2022, with months 03 and 07 under 2021, give 2021-03-01.
     */
    public static LocalDate startDate(Org org, StoreMan storeMan) {
        try {
            StringBuilder dir = new StringBuilder(storeMan.rootDir()).append(storeMan.separator()).
                    append(storeMan.defaultOU(org));
            int year = storeMan.minFolderName(dir.toString());
            // Appending to dir changes the builder itself, so the month lookup runs inside the
            // chosen year folder.
            int month = storeMan.minFolderName(dir.append(storeMan.separator()).append(year).toString());
            // The month is zero-padded because LocalDate.parse needs the two-digit ISO form.
            return LocalDate.parse(new StringBuilder().append(year).append("-").
                    append(month < 10 ? "0" + month : month).append("-").
                    append("01"));
        } catch (Exception e) {
            s_logger.info("Failed to delete storagePath: " + ExceptionUtil.getDetails(e));
        }
        // Reached only after an exception, so a fixed early date becomes the walk's starting
        // point.
        return LocalDate.parse("2018-01-01");
    }

    /**
     * Dashboard instances apply each org's own stored delete frequency, with a fresh StoreMan and
     * an empty incidentsDirs per org. Other instances use the default store and the passed-in
     * autoDeleteFreqData.
     */
    public static void deleteIncidents(String requestScheme, AutoDeleteFrequencyData autoDeleteFreqData) {
        if (CloudUtil.isDashboardInstance()) {
            YCAdminIncidentDeleteDAO adminDAO = new YCAdminIncidentDeleteDAO();
            List<YCAdminIncidentDelete> frequencies = adminDAO.selectAll();
            for (YCAdminIncidentDelete frequency : frequencies) {
                Org org = new Org();
                org.setOrgId(frequency.getOrgId());
                StoreMan storeMan = new StoreMan(org);
                StringBuilder incidentsDirs = new StringBuilder();
                deleteIncidentsByFrequency(org, storeMan, incidentsDirs, requestScheme, frequency.getDeleteFrequency());
            }
        } else {
            StoreMan storeMan = StoreMan.getInstance(null);
            StringBuilder incidentsDirs = new StringBuilder();
            deleteIncidentsByFrequency(null, storeMan, incidentsDirs, requestScheme, autoDeleteFreqData);
        }
    }

    /**
     * Converts the day retention into a cutoff, deletes everything from the oldest stored month up
     * to that cutoff, and then records the deleted paths.
     */
    public static void deleteIncidentsByFrequency(Org org, StoreMan storeMan, StringBuilder incidentsDirs,
                                                  String requestScheme, AutoDeleteFrequencyData selectedFrequency) {
        // A blank retention counts as zero, and zero or a negative value means nothing is deleted
        // and no record is written.
        int incidentRetentionPeriod = StringUtil.isValid(selectedFrequency.getIncidentRetentionPeriodInDays())
                ? Integer.parseInt(selectedFrequency.getIncidentRetentionPeriodInDays())
                : 0;
        if (incidentRetentionPeriod <= 0) {
            return;
        }
        LocalDate endDate = LocalDate.now().minusDays(incidentRetentionPeriod);
        LocalDate startDate = startDate(org, storeMan);
        deleteIncidentsFromStorage(startDate, endDate, org, incidentsDirs, storeMan);
        preserveDeletedIncidentsDir(storeMan, incidentsDirs, requestScheme);
    }

    /**
     * Writes a status record holding this instance's host-port, the run timestamp and the
     * comma-separated deleted paths. Dashboard and receiver instances store it through
     * YCDeleteIncidentByServerDAO; other instances append a JSON line to a dated file.
     */
    public static void preserveDeletedIncidentsDir(StoreMan storeMan, StringBuilder deletedDir, String serverIP) {
        if (!CloudUtil.isDashboardInstance() && !CloudUtil.isReceiverInstance()) {
            String ts = BundleUploadServlet.getTimeStamp();
            JSONObject obj = new JSONObject();
            obj.put("server_IP", LCFilter.getHostPort());
            obj.put("last_executed", ts);
            obj.put("status", true);
            obj.put("deleted_incidents", deletedDir);
            // The timestamp's date part before "T" becomes the folder path, with each "-" replaced
            // by the separator, so records land in that day's year/month/day folder.
            String storageDir = storeMan.rootDir() + storeMan.separator()
                    + storeMan.defaultOU(null) + storeMan.separator()
                    + ts.split("T")[0].replace("-", storeMan.separator()) + storeMan.separator()
                    + "yc-delete-incident-by-server.txt";
            storeMan.createOrAppend(storageDir, Arrays.asList(obj.toString()));
        } else {
            YCDeleteIncidentByServerDAO serverDAO = new YCDeleteIncidentByServerDAO();
            serverDAO.insert(LCFilter.getHostPort(), BundleUploadServlet.getTimeStamp(), deletedDir.toString(), true);
        }
    }

    /**
     * Decides whether this instance is the one that should act. It tries the known servers in list
     * order, and the first that answers a POST settles the result: true only if that server's
     * entry equals this instance's own host-port. Unreachable servers are logged and skipped, and
     * false is returned when the list is empty or no server answers.
     */
    public static boolean isServerActive(String requestScheme) {
        try {
            if (CloudUtil.isDashboardInstance()) {
                YCServerDAO dao = new YCServerDAO();
                List<YCServerIP> serverIPs = dao.selectAll();
                if (serverIPs == null || serverIPs.isEmpty()) {
                    return false;
                }
                for (YCServerIP ycServerIP : serverIPs){
                    String[] serverIPPort = ycServerIP.getServerIP().split("-");
                    String url = buildURL(serverIPPort, requestScheme);
                    try{
                        HTTPConnector.postRequest(url.toString(), null, "application/json");
                        // A reachable server earlier in the list makes every later instance return
                        // false, so at most one listed server gets true.
                        return LCFilter.getHostPort().equals(ycServerIP.getServerIP());
                    }catch(Exception e){
                        s_logger.error("yc server is not alive: "+ycServerIP);
                    }
                }
            }else{
                StoreMan storeMan = StoreMan.getInstance(null);
                    String storageDir = new StringBuilder(storeMan.rootDir()).append(storeMan.separator()).
                            append(storeMan.defaultOU(null)).append(storeMan.separator()).
                            append("entity").append(storeMan.separator()).append("yc-server.txt").
                            toString();
                    List<String> serverIPPorts = storeMan.read(storageDir);
                    if (serverIPPorts == null || serverIPPorts.isEmpty()) {
                        return false;
                    }
                    // Non-dashboard instances read the same server list file that preseveServerIP
                    // maintains.
                    for (String ycServerIP : serverIPPorts){
                        String[] serverIPPort = ycServerIP.split("-");
                        String url = buildURL(serverIPPort, requestScheme);
                        try{
                            HTTPConnector.postRequest(url.toString(), null, "application/json", null);
                            return LCFilter.getHostPort().equals(ycServerIP);
                        }catch(Exception e){
                            s_logger.error("Failed to make call to " + ycServerIP + ", due to "+ ExceptionUtil.getBriefDetails(e));
                            s_logger.error("yc server is not alive: "+ycServerIP);
                        }
                    }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            s_logger.error("Failed to check yc server status: " + ExceptionUtil.getDetails(e));
            return Boolean.FALSE;
        }
    }

    /**
     * Builds a URL prefix for another server by describing it as a mock request and passing that
     * to ShareURLUtil.urlPrefix. A port is set only for two-part "host-port" entries, and a
     * non-numeric port makes Integer.valueOf throw.
     */
    private static String buildURL(String[] serverIPPort, String requestScheme) {
        MockHttpServletRequest childRequest = new MockHttpServletRequest();
        childRequest.setServerName(serverIPPort[0]);
        childRequest.setScheme(requestScheme);
        if (serverIPPort.length == 2) {
            childRequest.setServerPort(Integer.valueOf(serverIPPort[1]));
        }
        return ShareURLUtil.urlPrefix(childRequest);
    }

    /**
     * Creates a new Timer and schedules AutoDeleteIncidentsTask to start at today's configured
     * time and repeat every 24 hours. The task receives the request's scheme and the frequency
     * data read at this moment.
     */
    public static void startCRONJob(HttpServletRequest request) {
        AutoDeleteFrequencyData data = AutoDeleteIncidentsServlet.getAutoFreqData();
        Calendar today = getCalendar(data);
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new AutoDeleteIncidentsTask(request.getScheme(), data),
                today.getTime(), TimeUnit.DAYS.toMillis(1));
        String message = data != null
                ? "Auto delete incident cron job has been scheduled to trigger everyday at " + data.getRunJobAt()
                : "Auto delete incident cron job has been scheduled to trigger everyday 12:00 AM";
        s_logger.info(message);
    }

    /**
     * Parses a "HH:MM" run time into today's calendar, for example "02:30" gives 02:30:00. Missing
     * data, a blank value or a value without exactly one colon keeps the 23:59 default.
     */
    private static Calendar getCalendar(AutoDeleteFrequencyData data) {
        Calendar cal = Calendar.getInstance();
        int hr = DEFAULT_HOUR;
        int min = DEFAULT_MINUTE;
        try {
            if (data != null) {
                String hrMin = data.getRunJobAt();
                if (StringUtil.isValid(hrMin)) {
                    String[] split = hrMin.split(":");
                    if (split.length != 0 && split.length == 2) {
                        hr = Integer.parseInt(split[0]);
                        min = Integer.parseInt(split[1]);
                    }
                }
            }
        } catch (Exception e) {
            // Because hr is assigned before min is parsed, a value such as "05:xx" leaves hr at 5
            // while min keeps the default 59.
            s_logger.error("Failed to build calendar to trigger auto delete incident job, thus using default time. Job will be triggered at 12:00 AM everyday.");
        }
        // Only the hour, minute and second are set; the date stays today.
        cal.set(Calendar.HOUR_OF_DAY, hr);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }
}
