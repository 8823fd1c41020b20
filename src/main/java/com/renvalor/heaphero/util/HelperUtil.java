/*
 * Reads heap analysis progress files through the request's StoreMan; the EAT and SuperPower
 * readers share one path.
 */
package com.renvalor.heaphero.util;

import com.renvalor.ycrash.storage.StoreMan;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HelperUtil {

	public static List<String> readEATBgProgress(String filePath, HttpServletRequest request) {
		return readLines(filePath, request);
	}

	public static List<String> readSuperPowerBgProgress(String filePath, HttpServletRequest request) {
		return readLines(filePath, request);
	}

	/**
	 * The lines of a progress file; null when it does not exist.
	 */
	private static List<String> readLines(String filePath, HttpServletRequest request) {
		StoreMan storeMan = StoreMan.getInstance(request);
		// The null check comes first, so doesFileExist is never asked about a null path. A null
		// path or a missing file gives null, which callers must check before using the lines.
		return filePath != null && storeMan.doesFileExist(filePath) ? storeMan.read(filePath) : null;
	}
}
