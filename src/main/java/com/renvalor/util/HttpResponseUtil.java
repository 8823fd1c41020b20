/*
 * Writes text to a servlet response's writer and flushes it, which commits the response without
 * closing the writer.
 */
package com.renvalor.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class HttpResponseUtil {

	public static void writeResponse(HttpServletResponse response, String text) throws IOException {
		PrintWriter out = response.getWriter();
		out.print(text);
		out.flush();
	}
}
