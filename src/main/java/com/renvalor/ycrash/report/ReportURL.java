/*
 * Builds the link for one kind of dump of the request's incident. It picks the dump's report page
 * when the dump's data folder exists in the incident folder, and the no-data page otherwise.
 */
package com.renvalor.ycrash.report;

import com.renvalor.fastthread.util.ShareURLUtil;
import com.renvalor.util.CloudUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashResult;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * The report URLs of an incident's dumps.
 */
public enum ReportURL {
	/**
	 * The heap dump's report page and its data folder hd, under the incident folder.
	 */
	heapDump("yc-report-hd.jsp?", "hd");

	private final String page;
	private final String dataDir;

	ReportURL(String page, String dataDir) {
		this.page = page;
		this.dataDir = dataDir;
	}

	/**
	 * The report URL of the request's incident when it holds this dump's data, else the no-data page.
	 */
	public String get(YCrashResult result, HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
		// ou stays null because only de and ts go into the URLs.
		WhereWhenWho www = new WhereWhenWho(null, request.getParameter("de"), request.getParameter("ts"));
		String urlPrefix = CloudUtil.getCloudReportPrefix(ShareURLUtil.urlPrefix(request)) + "/";
		// append changes storageDir itself; since computeStorageDir ends with a separator, this
		// tests <incident folder>hd.
		if (storeMan.getStorageHandler().doesFolderExist(storageDir.append(dataDir).toString())) {
			return urlPrefix + StoreMan.computeYCurl(page, www);
		}
		// For example, this gives <prefix>/yc-report-no-data.jsp?dumpType=hd&de=<de>&ts=<ts>.
		return urlPrefix + StoreMan.computeYCurl("yc-report-no-data.jsp?dumpType=" + dataDir + "&", www);
	}

	/**
	 * Answers the last name part of the path, so a/b/app.log gives app.log.
	 */
	public static String getAppLogFilename(StoreMan storeMan, String path) {
		return new File(path).getName();
	}
}
