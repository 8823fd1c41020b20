package com.renvalor.ycrash.api;

import com.google.gson.Gson;
import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.entity.FileIdentifier;
import com.renvalor.heaphero.api.pojo.HeapHeroJSONResponse;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.ycrash.report.ReportURL;

import javax.servlet.http.HttpServletRequest;

public class YCReceiverServletHeap {

	/**
	 * The stored heap dump's name, from the incident's ts, for example "heap-dump-2024-03-05T14-07-09.hprof".
	 */
	public static StringBuilder computeHDFileName(HttpServletRequest request) {
		return new StringBuilder("heap-dump-").append(request.getParameter("ts")).append(".hprof");
	}

	/**
	 * The heap dump report of the request's incident.
	 */
	public static String buildGraphURL(HttpServletRequest request, FileIdentifier fid, HDMetaData metaData) {
		return ReportURL.heapDump.get(null, request);
	}

	/**
	 * The response as JSON text; JSON is the only accept type.
	 */
	public static Object buildResponseObject(AcceptType acceptType, HeapHeroJSONResponse apiResponse, HttpServletRequest request) {
		return new Gson().toJson(apiResponse);
	}

	/**
	 * A "synch=true" request runs the analysis within the request.
	 */
	public static boolean isSynchCall(HttpServletRequest request) {
		return "true".equalsIgnoreCase(request.getParameter("synch"));
	}
}
