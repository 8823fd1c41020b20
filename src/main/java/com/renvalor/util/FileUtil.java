/*
 * Builds the archived, shared and upload folder paths under the local storage root and deletes
 * files or folders quietly.
 */
package com.renvalor.util;

import com.renvalor.ycrash.storage.LocalDiskHandler;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	public static final String NAME_DELIMITER = "--";
	/**
	 * Derived from the delimiter so the two stay in step: "--" gives 2.
	 */
	public static final int NAME_DELIMITER_LEN = NAME_DELIMITER.length();

	public static void delete(String path) {
		if (path != null) {
			// deleteQuietly removes folders recursively and swallows failures, so a missing path
			// raises nothing.
			FileUtils.deleteQuietly(new File(path));
		}
	}

	public static String getArchivedDir() {
		return new StringBuilder(LocalDiskHandler.getInstance().rootDir()).append(File.separator).append("archived").toString();
	}

	public static String getSharedDir() {
		return new StringBuilder(LocalDiskHandler.getInstance().rootDir()).append(File.separator).append("shared").toString();
	}

	public static String getUploadDirAbsFilePath() {
		return new StringBuilder(LocalDiskHandler.getInstance().rootDir()).append(File.separator).append("upload").toString();
	}
}
