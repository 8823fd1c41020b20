package com.renvalor.heaphero.ui;

import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.storage.StoreMan;

import javax.servlet.http.HttpServletRequest;

public class HDGetReportDataServlet {

	/**
	 * The hd/ folder of the incident of the request's ts, de and org, with a trailing separator. Its
	 * callers send isWCReport=true, which names the incident by ts and de; the encrypted "p" path is
	 * not decoded here.
	 */
	public static String getStoragePath(HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		return storeMan.computeStorageDir(request, Workflow.RCA).append("hd").append(storeMan.separator()).toString();
	}
}
