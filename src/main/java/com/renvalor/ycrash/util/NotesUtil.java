/*
 * Appends error counts to an incident's notes file as lines of the form NAME=count.
 */
package com.renvalor.ycrash.util;

import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.parser.NotesParser.ErrorType;
import com.renvalor.ycrash.storage.StoreMan;

import java.util.Arrays;

import org.json.JSONObject;

public class NotesUtil {

	public static void writeErrorCountToNotes(StoreMan storeMan, ErrorType errorType, int count, StringBuilder storageDir) {
		// Appends to a copy of storageDir, so the caller's builder keeps the bare folder path and
		// can be reused.
		storeMan.createOrAppend(new StringBuilder(storageDir).append(YCrashDataType.NOTES.fileName()).toString(),
				Arrays.asList(errorType.getError() + "=" + count));
	}

	/**
	 * Writes the heap analysis' problem count to the notes when it found problems.
	 */
	public static void writeHeapErrorCount(StoreMan storeMan, String json, StringBuilder storageDir) {
		// optInt gives 0 when problemsCount is absent or not a number, which skips the write;
		// invalid JSON still throws from the constructor.
		int problemsCount = new JSONObject(json).optInt("problemsCount", 0);
		if (problemsCount > 0) {
			writeErrorCountToNotes(storeMan, ErrorType.HEAP_ERROR, problemsCount, storageDir);
		}
	}
}
