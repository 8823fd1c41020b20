package com.renvalor.heaphero.api;

import javax.servlet.http.HttpServletRequest;

public class HeapHeroServlet {

	public static String getFileName(HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
