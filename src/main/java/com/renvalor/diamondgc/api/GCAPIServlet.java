/*
 * Reports the JVM's default time zone by its ID string.
 */
package com.renvalor.diamondgc.api;

import java.time.ZoneId;

public class GCAPIServlet {

	public static String getTimeZone() {
		return ZoneId.systemDefault().getId();
	}
}
