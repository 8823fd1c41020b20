package com.renvalor.util;

public enum ContentEncoding {
	ZIP("zip");

	private final String extension;

	ContentEncoding(String extension) {
		this.extension = extension;
	}

	public String fileExtension() {
		return extension;
	}

	/**
	 * The encoding named by a request value, either the constant's name or its file extension; null for none.
	 */
	public static ContentEncoding fromText(String text) {
		if (!StringUtil.isValid(text)) {
			return null;
		}
		for (ContentEncoding encoding : values()) {
			if (encoding.name().equalsIgnoreCase(text.trim()) || encoding.extension.equalsIgnoreCase(text.trim())) {
				return encoding;
			}
		}
		throw new IllegalArgumentException("Unsupported content encoding: " + text);
	}

	public static String getSupportedEncodings() {
		StringBuilder builder = new StringBuilder();
		for (ContentEncoding encoding : values()) {
			builder.append(builder.length() == 0 ? "" : ", ").append(encoding.extension);
		}
		return builder.toString();
	}
}
