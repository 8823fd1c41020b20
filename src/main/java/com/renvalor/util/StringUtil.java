/*
 * Accepts a string only when it is non-null and not blank after trim().
 */
package com.renvalor.util;

public class StringUtil {

	public static boolean isValid(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
