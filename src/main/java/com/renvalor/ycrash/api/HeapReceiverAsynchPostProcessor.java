/*
 * Runs a heap dump analysis as a background job and writes its results to storage. A constructor
 * captures the caller's request and builds a child request flagged with parameter y=t. doWork then
 * passes that child request to HeapHeroServlet2.analyze and returns the JSON, or null if anything
 * fails. The writeHDAPIResponseToStorage overloads each work out a storage directory and lead to
 * one of two writers. One stores the JSON as a heap-dump crash record; the other stores an
 * optional EAT index zip and a metadata file. Both remove the hd-analysis-in-progress.txt marker,
 * the second only outside HeapHero.
 */
package com.renvalor.ycrash.api;

import com.renvalor.fastthread.parser.ParserUtil;
import com.renvalor.framework.api.AcceptType;
import com.renvalor.framework.entity.AuthData;
import com.renvalor.framework.entity.FileIdentifier;
import com.renvalor.framework.executor.RunnableJob;
import com.renvalor.heaphero.api.HeapHeroServlet2;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.util.App;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.FileUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.util.TContext;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.storage.StoreMan;
import com.renvalor.ycrash.util.NotesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * This class is an {@link RunnableJob} and acts as a Job Processor to heap dump analysis
 */
public class HeapReceiverAsynchPostProcessor extends RunnableJob
{
    private static final Logger s_logger = LogManager.getLogger(HeapReceiverAsynchPostProcessor.class);
    
    private FileIdentifier fid;
    private HttpServletRequest parentRequest;
    private HttpServletRequest childRequest;
    private HttpServletResponse response;
    private AuthData authData;
    private HDMetaData metaData;
    private AcceptType acceptType; 
	
    public static final String BACK_SLAH = "\\";

    public HeapReceiverAsynchPostProcessor(FileIdentifier fid, HttpServletRequest request, HttpServletResponse response, AuthData authData, HDMetaData metaData)
	{
		this.fid = fid;
		this.parentRequest = request;
		// buildChildRequest must return a MockHttpServletRequest, or the cast on the next line
		// throws ClassCastException.
		this.childRequest = YCReceiverServlet.buildChildRequest(this.parentRequest);
		((MockHttpServletRequest)this.childRequest).setParameter("y", "t");
		this.response = response;
		this.authData =  authData;
		this.metaData = metaData;
	}
    
    /**
     * Only this constructor sets acceptType; the other two leave it null when doWork passes it to
     * analyze.
     */
    public HeapReceiverAsynchPostProcessor(AcceptType acceptType, HDMetaData metaData, HttpServletRequest request, HttpServletResponse response)
	{
		this.fid = fid;
		this.parentRequest = request;
		this.childRequest = YCReceiverServlet.buildChildRequest(this.parentRequest);
		((MockHttpServletRequest)this.childRequest).setParameter("y", "t");
		this.response = response;
		this.acceptType =  acceptType;
		this.metaData = metaData;
	}
    
    public HeapReceiverAsynchPostProcessor(HDMetaData metaData, HttpServletRequest request)
    {
        this.parentRequest = request;
        this.childRequest = YCReceiverServlet.buildChildRequest(this.parentRequest);
        ((MockHttpServletRequest)this.childRequest).setParameter("y", "t");
        this.metaData = metaData;
    }
	
	/**
	 * Main method that does the background work - runs the heap dump analysis.
	 */
	@Override
	public Object doWork() 
	{	    
	    String json = null;
		
	    try
        {
			// When TContext.isSleep is set, the analysis is held back 5 seconds.
			if (TContext.isSleep()) {
				Thread.sleep(5000);
			}
            
			HeapHeroServlet2 hhs = new HeapHeroServlet2();
			json = hhs.analyze(acceptType, metaData, childRequest, response);
            
        }
        catch(Throwable e)
        {
            // Any Throwable is logged and swallowed, so json stays null and the caller gets null,
            // not an exception.
            s_logger.error("Failed to analyze Heap Dump: "+ ExceptionUtil.getDetails(e));
        }
		
		return json;
	}
	
	public void writeHDAPIResponseToStorage(String json, HttpServletRequest parentRequest) { 
        StoreMan storeMan = StoreMan.getInstance(parentRequest);
        // The directory comes from the RCA workflow layout rather than from the dump's own
        // location.
        StringBuilder storageDir = storeMan.computeStorageDir(parentRequest, Workflow.RCA);

        writeHDAPIResponseToStorage(parentRequest, json, storageDir);
    }
	
	public void writeHDAPIResponseToStorage(HttpServletRequest parentRequest, HDMetaData metaData, String json) { 
        StoreMan storeMan = StoreMan.getInstance(parentRequest);
        // With remote storage the record goes beside the S3 copy of the dump; otherwise it goes
        // beside the local file.
        String shareFilePath = storeMan.isRemoteStorage()?metaData.getS3FilePath():metaData.getLocalFilePath();
        String storageDir = storeMan.getParentDir(shareFilePath);

        writeHDAPIResponseToStorage(parentRequest, json, new StringBuilder(storageDir));
    }
	
	public void writeHDAPIResponseToStorage(HttpServletRequest parentRequest, HDMetaData metaData, boolean isEATParsed) { 
        StoreMan storeMan = StoreMan.getInstance(parentRequest);
        String shareFilePath = storeMan.isRemoteStorage()?metaData.getS3FilePath():metaData.getLocalFilePath();
        String storageDir = storeMan.getParentDir(shareFilePath);
        // The local directory and the .bin name both come from the local path, even when the
        // storage directory is remote.
        String localDirPath = getParentDir(metaData.getLocalFilePath(), storeMan);
        String fileName = getFileName(metaData.getLocalFilePath(), storeMan);

        writeHDAPIResponseToStorage(parentRequest, new StringBuilder(storageDir), localDirPath, fileName, isEATParsed);
    }
	
	/**
	 * writes the JSON output of the heap analysis to the storage system as new record
	 * and removes the in-progress marker
	 *
	 * @param parentRequest
	 * @param json
	 * @param storageDir
	 */
	public void writeHDAPIResponseToStorage(HttpServletRequest parentRequest, String json, StringBuilder storageDir){		
		StoreMan storeMan = StoreMan.getInstance(parentRequest);

		String storageFilePath = YCReceiverServlet.computeCrashRecordFilePath(
				storageDir, YCrashDataType.HEAP_DUMP);

		s_logger.info("Writing to: "+ storageFilePath + ", content: "+json);
		// The JSON is stored as a single-line file at the heap-dump record path for this
		// directory.
		storeMan.create(storageFilePath, Arrays.asList(json));
		
		NotesUtil.writeHeapErrorCount(storeMan, json, storageDir);
		
		// Cutting the HEAP_DUMP file name off the record path leaves its directory, which holds
		// the marker. This only works if the computed path ends with that file name.
		storeMan.delete(storageFilePath.substring(0, 
				storageFilePath.length() - YCrashDataType.HEAP_DUMP.fileName().length()) +
				"hd-analysis-in-progress.txt");
	}
	
	public void writeHDAPIResponseToStorage(HttpServletRequest parentRequest, StringBuilder storageDir, String localFilePath, String fileName, boolean isEATParsed){	
		try {
			
			StoreMan storeMan = StoreMan.getInstance(parentRequest);
			App app = App.getApp();
			if(app == App.HEAP_HERO) {
				String ts = parentRequest.getParameter("ts");
				// The time is the text after the first "T" in ts: "aTb" gives "b". If ts is
				// missing or has no "T", the exception is caught below and nothing is stored.
				String time = ts.split("T")[1];
				// This appends to the caller's StringBuilder, so its contents change too. A dump
				// named "a.bin" with time "b" gets the subdirectory "a.bin--b".
				storageDir.append(fileName).append("--").append(time).append(storeMan.separator());
			}

			int indexFileCount = 0;
			// localFilePath is the local dump directory, ending in a separator, so "index.zip"
			// joins directly onto it.
			if (isEATParsed && StringUtil.isValid(localFilePath)) {
				StringBuilder indexStorageFilePath = new StringBuilder();
				indexStorageFilePath.append(storageDir).append("hd").append(storeMan.separator())
				.append("eat").append(storeMan.separator()).append("index.zip");

				String localIndexFilePath = localFilePath+"index.zip";
				File zipfile = new File(localIndexFilePath);
				storeMan.create(indexStorageFilePath.toString(), zipfile);
				// The local index zip is deleted only after create returns; a failed upload skips
				// the delete through the catch.
				FileUtil.delete(localIndexFilePath);
			}
			
			List<String> data = new ArrayList<>();
			JSONObject object = new JSONObject();
			object.put("fileName", fileName);
			// indexFileCount is written as 0 in every case, whether or not an index was uploaded.
			object.put("indexFileCount", indexFileCount);
			data.add(object.toString());
			
			StringBuilder hdMetadataStoragePath = new StringBuilder();
			hdMetadataStoragePath.append(storageDir).append("hd").append(storeMan.separator()).append("hd-metadata.json");
			storeMan.create(hdMetadataStoragePath.toString(), data);
			
			// Under HeapHero the marker is kept; elsewhere it is removed from the storage
			// directory.
			if(app != App.HEAP_HERO) {
				storeMan.delete(storageDir +"hd-analysis-in-progress.txt");
			}
		} catch (Exception e) {			
			s_logger.error("Failed to store HD files - " + ExceptionUtil.getDetails(e));
		}
	}
	
	private String getParentDir(String path, StoreMan storeMan) {
		if (path.contains(BACK_SLAH)) {
			// Paths with backslashes are split here and get the backslash re-added. Others use the
			// storage's own parent rule.
			String parent = ParserUtil.ploughBeforeLastIndex(path, BACK_SLAH, BACK_SLAH.length());
			return parent+BACK_SLAH;
		}
		return storeMan.getParentDir(path);
	}
	
	
	public static String getFileName(String path, StoreMan storeMan) {
		try {
			String separator = storeMan.separator();
			// A backslash anywhere in the path makes it the separator, whatever the storage uses.
			if (path.contains(BACK_SLAH)) {
				separator = BACK_SLAH;
			}
			String name = path.substring(path.lastIndexOf(separator) + 1);
			// Only the last extension is removed: "/x/dump.hprof" gives "dump.bin", "heap" gives
			// "heap.bin" and "a.b.c" gives "a.b.bin".
			String withoutExt = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;

			return withoutExt + ".bin";

		} catch (Exception e) {
			s_logger.error("Failed to get the HD file name from path - " + ExceptionUtil.getDetails(e));
		}
		// Reached only after an exception, such as a null path, which has been logged.
		return null;
	}
}
