package com.renvalor.heaphero.parser;

import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.ycrash.storage.StoreMan;

import javax.servlet.http.HttpServletRequest;

public class EATStorageAsyncParserProcessor implements Runnable {

	public EATStorageAsyncParserProcessor(HDMetaData metaData, HttpServletRequest request) {
	}

	public void storeSynchronously(boolean isEATParsed, boolean isSuperPowerParsed, int problemsCount, StoreMan storeMan) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public int getIndexFileCount() {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public void uploadHDMetaData(StoreMan storeMan, boolean isEATParsed, boolean isSuperPowerParsed, int indexFileCount) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	public String getHDAnalysisProgessFilePath(HDMetaData metaData, StoreMan storeMan) {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("Heap dump of a bundle: stored, analysed, recorded in its incident, progress reported");
	}
}
