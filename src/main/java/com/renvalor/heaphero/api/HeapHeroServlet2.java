package com.renvalor.heaphero.api;

import com.renvalor.framework.api.AcceptType;
import com.renvalor.heaphero.entity.HDMetaData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HeapHeroServlet2 {

	public String analyze(AcceptType acceptType, HDMetaData metaData, HttpServletRequest request, HttpServletResponse response) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
