/*
 * Analyses the heap dump at the metadata's local path and answers JSON text built by
 * YCReceiverServletHeap. Progress goes as a pair of lines to the EAT and SP progress files:
 * started first, then completed or failed. Any exception ends up in the response's error field,
 * leaving the parsed flags false. The graph and web report URLs are set whatever the outcome.
 */
package com.renvalor.heaphero.api;

import com.renvalor.framework.api.AcceptType;
import com.renvalor.heaphero.api.pojo.HeapHeroJSONResponse;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.ui.HDProgressListenerServlet;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.api.YCReceiverServletHeap;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plain stand-in for the heap dump analyzer: reads the HPROF header and walks the top-level records (tag, time,
 * length), counting them. It writes the progress lines as it goes; a file that is not HPROF gives an error in the
 * answer.
 */
public class HeapHeroServlet2 {

	private static final Logger s_logger = LogManager.getLogger(HeapHeroServlet2.class);
	public static final String HPROF_HEADER = "JAVA PROFILE";

	/**
	 * Analyses the metadata's dump and answers the HeapHeroJSONResponse as JSON text.
	 */
	public String analyze(AcceptType acceptType, HDMetaData metaData, HttpServletRequest request, HttpServletResponse response) {
		StoreMan storeMan = StoreMan.getInstance(request);
		HeapHeroJSONResponse apiResponse = new HeapHeroJSONResponse();
		progress(storeMan, metaData, HDProgressListenerServlet.EAT_STARTED, HDProgressListenerServlet.SP_STARTED);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(metaData.getLocalFilePath())))) {
			StringBuilder header = new StringBuilder();
			// The header is a NUL-terminated string such as "JAVA PROFILE 1.0.2". Reading stops at
			// the zero byte, at end of file or at 32 characters, which consumes the NUL so the
			// next read starts at the identifier size.
			for (int b = in.read(); b > 0 && header.length() < 32; b = in.read()) {
				header.append((char) b);
			}
			if (!header.toString().startsWith(HPROF_HEADER)) {
				throw new IOException("Not an HPROF heap dump");
			}
			apiResponse.setHeader(header.toString());
			// DataInputStream reads big-endian, matching HPROF's u4 identifier size and its two u4
			// timestamp halves read together as one long.
			apiResponse.setIdentifierSize(in.readInt());
			apiResponse.setDumpTimestamp(in.readLong());
			long recordCount = 0;
			// Each record is a tag byte, a u4 time offset that is read and dropped, and a u4 body
			// length. The length is taken as unsigned, so 0xFFFFFFFF skips 4294967295 bytes rather
			// than a negative count. End of file (-1) ends the loop, while a truncated record
			// throws EOFException.
			for (int tag = in.read(); tag >= 0; tag = in.read()) {
				in.readInt();
				in.skipNBytes(Integer.toUnsignedLong(in.readInt()));
				recordCount++;
			}
			apiResponse.setRecordCount(recordCount);
			apiResponse.setParsed(true);
			// The completed lines are written only after every record has been skipped.
			progress(storeMan, metaData, HDProgressListenerServlet.EAT_COMPLETED, HDProgressListenerServlet.SP_COMPLETED);
		} catch (Exception e) {
			s_logger.error("Failed to analyze the heap dump " + metaData.getLocalFilePath() + " - " + ExceptionUtil.getDetails(e));
			apiResponse.setError("Failed to analyze the heap dump: " + e.getMessage());
			// The failure path writes the failed lines instead, so the progress files always end
			// with one outcome.
			progress(storeMan, metaData, HDProgressListenerServlet.EAT_REPORT_FAILED, HDProgressListenerServlet.SP_FAILED);
		}
		// The same URL serves as both graph URL and web report, on success and on failure.
		String graphURL = YCReceiverServletHeap.buildGraphURL(request, null, metaData);
		apiResponse.setGraphURL(graphURL);
		apiResponse.setWebReport(graphURL);
		return (String) YCReceiverServletHeap.buildResponseObject(acceptType, apiResponse, request);
	}

	private static void progress(StoreMan storeMan, HDMetaData metaData, String eatLine, String spLine) {
		storeMan.createOrAppend(metaData.getEatBgProgressFilePath(), Arrays.asList(eatLine));
		storeMan.createOrAppend(metaData.getSpBgProgressFilePath(), Arrays.asList(spLine));
	}
}
