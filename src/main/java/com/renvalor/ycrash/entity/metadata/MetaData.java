/*
 * Keeps an incident's metadata values keyed by MetaDataParser line type. Putting an existing type
 * replaces its earlier value, and absent types read as null.
 */
package com.renvalor.ycrash.entity.metadata;

import com.renvalor.ycrash.parser.MetaDataParser.LineType;

import java.util.HashMap;
import java.util.Map;

public class MetaData {

	private final Map<LineType, String> values = new HashMap<>();

	public void put(LineType type, String value) {
		values.put(type, value);
	}

	public String get(LineType type) {
		return values.get(type);
	}

	public String getAppName() {
		return values.get(LineType.APP_NAME);
	}
}
