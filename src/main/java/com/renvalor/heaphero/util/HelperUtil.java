package com.renvalor.heaphero.util;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HelperUtil {

	public static List<String> readEATBgProgress(String filePath, HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public static List<String> readSuperPowerBgProgress(String filePath, HttpServletRequest request) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
