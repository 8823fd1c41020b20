package com.renvalor.util;

public enum SupportedFileType {
	TXT, LOG, OUT, HPROF, JSON;

	public static boolean isSupported(String extension) {
		for (SupportedFileType type : values()) {
			if (type.name().equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The supported file types, each followed by ", ", so that the content encodings can follow.
	 */
	public static String getSupportedEncodings() {
		StringBuilder builder = new StringBuilder();
		for (SupportedFileType type : values()) {
			builder.append(type.name().toLowerCase()).append(", ");
		}
		return builder.toString();
	}
}
