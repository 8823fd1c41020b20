/*
 * Turns an agent's key=value metadata lines into a MetaData keyed by LineType, matching each
 * trimmed key against the constants' text.
 */
package com.renvalor.ycrash.parser;

import com.renvalor.ycrash.entity.metadata.MetaData;

import java.util.List;

public class MetaDataParser {

	/**
	 * Each constant carries the exact, case-sensitive key text of its metadata line.
	 */
	public enum LineType {
		HOST_NAME("hostName"), PROCESS_ID("processId"), APP_NAME("appName"), JAVA_VERSION("javaVersion"),
		TAGS("tags"), TIMEZONE("timezone"), TIMESTAMP("timestamp");

		private final String text;

		LineType(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * Parses the agent's key=value metadata lines; keys that are not a LineType are passed over.
	 */
	public static MetaData readMetaData(List<String> lines) {
		MetaData metaData = new MetaData();
		for (String line : lines) {
			int index = line.indexOf('=');
			// Lines with no '=' or with '=' first carry no key and are skipped.
			if (index <= 0) {
				continue;
			}
			String key = line.substring(0, index).trim();
			for (LineType type : LineType.values()) {
				if (type.text.equals(key)) {
					// Only the first '=' splits, so "tags=a=b" stores "a=b". A later line with the
					// same key replaces the earlier value.
					metaData.put(type, line.substring(index + 1).trim());
				}
			}
		}
		return metaData;
	}
}
