package com.renvalor.ycrash.api;

import com.renvalor.framework.api.AcceptType;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.parser.EATStorageAsyncParserProcessor;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.orchestrator.CalendarIncidentBuilder;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Receives an incident's zipped heap dump: stores it under the incident's hd/ folder, marks the analysis in
 * progress, and analyses and records it on a thread (within the request for synch=true). The request must stay
 * readable after doPost returns, as the in-process mock requests do.
 */
@SuppressWarnings("serial")
public class YCReceiverServletHeap2 extends HttpServlet {

	private static final Logger s_logger = LogManager.getLogger(YCReceiverServletHeap2.class);

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		try {
			CalendarIncidentBuilder.create(request, response, CalendarIncidentBuilder.API_UPLOAD);
			HDMetaData metaData = new HDMetaData(request);
			unzip(request, metaData.getLocalFilePath());
			StoreMan storeMan = StoreMan.getInstance(request);
			storeMan.create(new EATStorageAsyncParserProcessor(metaData, request).getHDAnalysisProgessFilePath(metaData, storeMan),
					new byte[0]);
			Runnable job = () -> analyzeAndRecord(metaData, request, response);
			if (YCReceiverServletHeap.isSynchCall(request)) {
				job.run();
			} else {
				new Thread(job).start();
			}
		} catch (Exception e) {
			s_logger.error("Failed to receive the heap dump - " + ExceptionUtil.getDetails(e));
		}
	}

	/**
	 * Writes the first file of the zipped body to the dump's path.
	 */
	private static void unzip(HttpServletRequest request, String filePath) throws Exception {
		try (ZipInputStream zis = new ZipInputStream(request.getInputStream())) {
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				if (!entry.isDirectory()) {
					FileUtils.copyToFile(zis, new File(filePath));
					return;
				}
			}
		}
	}

	private static void analyzeAndRecord(HDMetaData metaData, HttpServletRequest request, HttpServletResponse response) {
		try {
			String json = (String) new HeapReceiverAsynchPostProcessor(AcceptType.JSON, metaData, request, response).doWork();
			CalendarIncidentBuilder.createHDDetails(metaData, json, request, response);
			JSONObject result = new JSONObject(json);
			CalendarIncidentBuilder.createIncidentHD(metaData, request, result.optBoolean("eatParsed"),
					result.optBoolean("superPowerParsed"), result.optInt("problemsCount"));
		} catch (Exception e) {
			s_logger.error("Failed to analyze and record the heap dump - " + ExceptionUtil.getDetails(e));
		}
	}
}
