package com.renvalor.fastthread.parser;

public class ParserUtil {

	/**
	 * The text after the first delimiter; null when there is none.
	 */
	public static String plough(String text, String delimiter, int delimiterLen) {
		int index = text.indexOf(delimiter);
		return index < 0 ? null : text.substring(index + delimiterLen);
	}

	/**
	 * The text before the last delimiter; the whole text when there is none.
	 */
	public static String ploughBeforeLastIndex(String text, String delimiter, int delimiterLen) {
		int index = text.lastIndexOf(delimiter);
		return index < 0 ? text : text.substring(0, index);
	}
}
