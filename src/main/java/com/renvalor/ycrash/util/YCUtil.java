package com.renvalor.ycrash.util;

public class YCUtil {

	/**
	 * The value as two digits, zero-padded: 5 gives "05".
	 */
	public static String getObsoluteValue(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
