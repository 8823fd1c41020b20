package com.renvalor.util;

import com.renvalor.ycrash.storage.LocalDiskHandler;

import java.io.File;
import java.util.Calendar;

public class StorageUtil {

	public static final String FILE_DELIMITER = FileUtil.NAME_DELIMITER;

	/**
	 * The storage key of a local file: its path under the storage root, '/' separated; null for null.
	 */
	public static String buildS3FilePath(String localFilePath) {
		if (localFilePath == null) {
			return null;
		}
		String root = LocalDiskHandler.getInstance().rootDir() + File.separator;
		String path = localFilePath.startsWith(root) ? localFilePath.substring(root.length()) : localFilePath;
		return path.replace("\\", "/");
	}

	/**
	 * The upload folder of a day, relative to the upload dir, for example "2026/1/2/".
	 */
	public static String getLocalUploadDir(Calendar day) {
		return new StringBuilder().append(day.get(Calendar.YEAR)).append(File.separator).append(day.get(Calendar.MONTH) + 1)
				.append(File.separator).append(day.get(Calendar.DAY_OF_MONTH)).append(File.separator).toString();
	}
}
