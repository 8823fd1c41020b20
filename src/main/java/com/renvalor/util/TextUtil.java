/*
 * Strips every character except ASCII letters and digits; a null text gives an empty string.
 */
package com.renvalor.util;

public class TextUtil {

	public static String removeNonAlphanumeric(String text) {
		return text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "");
	}
}
