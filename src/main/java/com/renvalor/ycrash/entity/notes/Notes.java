/*
 * Holds an incident's notes as key-to-value strings and reads error counts from them by ErrorType
 * name.
 */
package com.renvalor.ycrash.entity.notes;

import com.renvalor.ycrash.parser.NotesParser.ErrorType;

import java.util.HashMap;
import java.util.Map;

public class Notes {

	public static final String TAGS = "tags";
	private final Map<String, String> values = new HashMap<>();

	/**
	 * Sets a key's value; a later line of the same key wins.
	 */
	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getTags() {
		return values.get(TAGS);
	}

	/**
	 * A missing key, a blank value or a non-numeric value all land in the catch and count as 0.
	 * For example, " 5 " gives 5 and "x" gives 0.
	 */
	public int getCount(ErrorType type) {
		try {
			return Integer.parseInt(values.get(type.getError()).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * True only when the APPLOG_ERROR value parses to a positive number.
	 */
	public boolean isAppError() {
		return getCount(ErrorType.APPLOG_ERROR) > 0;
	}
}
