package com.renvalor.ycrash.api;

import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.entity.FileIdentifier;
import com.renvalor.heaphero.api.pojo.HeapHeroJSONResponse;
import com.renvalor.heaphero.entity.HDMetaData;

import javax.servlet.http.HttpServletRequest;

public class YCReceiverServletHeap {

	public static StringBuilder computeHDFileName(HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public static String buildGraphURL(HttpServletRequest request, FileIdentifier fid, HDMetaData metaData) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public static Object buildResponseObject(AcceptType acceptType, HeapHeroJSONResponse apiResponse, HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public static boolean isSynchCall(HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
