package com.renvalor.heaphero.parser;

import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.orchestrator.CalendarIncidentBuilder;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Records a finished heap dump analysis in its incident: the index files the parser left in the EAT folder,
 * hd-metadata.json, and the removal of the in-progress marker.
 */
public class EATStorageAsyncParserProcessor implements Runnable {

	private static final Logger s_logger = LogManager.getLogger(EATStorageAsyncParserProcessor.class);
	public static final String INDEX_FILE_SUFFIX = ".index";
	public static final String HD_ANALYSIS_IN_PROGRESS = "hd-analysis-in-progress.txt";

	private final HDMetaData metaData;
	private final HttpServletRequest request;

	public EATStorageAsyncParserProcessor(HDMetaData metaData, HttpServletRequest request) {
		this.metaData = metaData;
		this.request = request;
	}

	/**
	 * Records the analysis within the caller: metadata and notes, index files, hd-metadata.json, then removes the
	 * in-progress marker.
	 */
	public void storeSynchronously(boolean isEATParsed, boolean isSuperPowerParsed, int problemsCount, StoreMan storeMan) {
		CalendarIncidentBuilder.uploadMetaDataNotes(request, metaData, problemsCount, storeMan);
		int indexFileCount = 0;
		if (isEATParsed) {
			indexFileCount = getIndexFileCount();
			run();
		}
		uploadHDMetaData(storeMan, isEATParsed, isSuperPowerParsed, indexFileCount);
		storeMan.delete(getHDAnalysisProgessFilePath(metaData, storeMan));
	}

	public int getIndexFileCount() {
		return getIndexFiles().length;
	}

	/**
	 * Writes hd-metadata.json in the incident's hd/ folder.
	 */
	public void uploadHDMetaData(StoreMan storeMan, boolean isEATParsed, boolean isSuperPowerParsed, int indexFileCount) {
		JSONObject object = new JSONObject();
		object.put("fileName", metaData.getHDFileName());
		object.put("indexFileCount", indexFileCount);
		object.put("isEATParsed", isEATParsed);
		object.put("isSuperPowerParsed", isSuperPowerParsed);
		String path = storeMan.isRemoteStorage() ? metaData.getS3HDMetaDataFilePath() : metaData.getLocalHDMetaDataFilePath();
		storeMan.create(path, Arrays.asList(object.toString()));
	}

	/**
	 * The incident's hd/hd-analysis-in-progress.txt, present while the analysis runs.
	 */
	public String getHDAnalysisProgessFilePath(HDMetaData metaData, StoreMan storeMan) {
		String root = storeMan.isRemoteStorage() ? metaData.getS3StorageRootPath() : metaData.getLocalStorageRootPath();
		return new StringBuilder(root).append(HD_ANALYSIS_IN_PROGRESS).toString();
	}

	/**
	 * Stores the index files into the storage's EAT folder; on the local disk they are there already.
	 */
	@Override
	public void run() {
		try {
			StoreMan storeMan = StoreMan.getInstance(request);
			for (File indexFile : getIndexFiles()) {
				String storagePath = new StringBuilder(metaData.getS3EATFolderPath()).append(indexFile.getName()).toString();
				if (!new File(storagePath).getAbsolutePath().equals(indexFile.getAbsolutePath())) {
					storeMan.create(storagePath, indexFile);
				}
			}
		} catch (Exception e) {
			s_logger.error("Failed to store the EAT index files - " + ExceptionUtil.getDetails(e));
		}
	}

	private File[] getIndexFiles() {
		File[] files = new File(metaData.getLocalEATFolderPath()).listFiles((dir, name) -> name.endsWith(INDEX_FILE_SUFFIX));
		return files != null ? files : new File[0];
	}
}
