/*
 * Builds and holds the set of local and remote paths for one uploaded heap dump, together with
 * flags and chunk data read from the upload request. The request constructor runs a fixed chain of
 * compute steps in which each step reads fields set by earlier ones: file name, then storage
 * roots, then the eat and superpower folders, then file, JSON, index, metadata and progress paths.
 * The HeapHero app builds roots from a dated upload directory plus a timestamp segment, while
 * other apps ask StoreMan for an RCA storage directory through a mock child request. The path-only
 * constructor derives compressed and JSON paths by suffixing, and picks remote paths from a WWW
 * record, from StoreMan, or from defaults, in that order. The static reInitialize methods rename
 * the dump after Android conversion or PHD reparsing and rewrite the four file paths in place.
 */
package com.renvalor.heaphero.entity;

import com.eat.exception.AnalysisException;
import com.renvalor.fastthread.parser.ParserUtil;
import com.renvalor.framework.api.PayloadReaderOne;
import com.renvalor.heaphero.api.HeapHeroServlet;
import com.renvalor.util.App;
import com.renvalor.util.AppOffering;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ContentEncoding;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.FileUtil;
import com.renvalor.util.StorageUtil;
import com.renvalor.util.StringUtil;
import com.renvalor.util.TextUtil;
import com.renvalor.yccloud.entity.AppSettings;
import com.renvalor.ycrash.api.YCReceiverServlet;
import com.renvalor.ycrash.api.YCReceiverServletHeap;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.orchestrator.CalendarIncidentBuilder;
import com.renvalor.ycrash.storage.LocalDiskHandler;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Mutable holder; no step here synchronizes, and the setters change single fields without
 * recomputing the paths derived from them.
 */
public class HDMetaData {
    
	private static final Logger s_logger = LogManager.getLogger(HDMetaData.class);
	/**
	 * Raw dump location: under the local eat folder when built from a request, or exactly the path
	 * passed to the path-only constructor.
	 */
	private String localFilePath;
    private String localJSONFilePath;
    /**
     * Compressed dump location; the path-only constructor forms it by appending ".zip" to the
     * absolute raw path.
     */
    private String localCompressedFilePath;
    private String localEclipseFilePath;
    private String localSuperPowerStoragePath;
    private String s3FilePath;
    private String s3JSONFilePath;
    private String s3CompressedFilePath;
    private String s3EclipseFilePath;
    private String hdFileName;
    private String hdCompressedFileName;
    private String displayFileName;
    private String localIndexFilePath;
    private String s3IndexFilePath;
    private String s3HDMetaDataFilePath;
    private String localHDMetaDataFilePath;
    private String localStorageRootPath;
    private String localEATFolderPath;
    private String s3EATFolderPath;
    private String s3StorageRootPath;
    private String s3SuperPowerStoragePath;
    private String localLeakSuspectFilePath;
    private String s3LeakSuspectFilePath; 
    /**
     * Holds the ts value last copied into a mock child request; it stays null until
     * buildRequestForYCStoragePath runs.
     */
    private String timestamp;
    
    
    /**
     * When non-null, computeHDFileName treats the uploaded name as the compressed name and derives
     * a ".hprof" working name from it.
     */
    private ContentEncoding contentEncoding;
    private boolean isMultipartRequest;
    private boolean isWebRequest;
    private boolean isAndroidDump;
    private boolean isPhdReparsed;
    private String eatBgProgressFilePath;
    private String spBgProgressFilePath;
    private boolean isAPIPerformanceReportRequested;
    private boolean isParallelParsing;
    private boolean isOnlyTroubleshootingReport;
    private boolean isOnlyPerformanceReport;
    /**
     * Zero when the request has no fileSize parameter.
     */
    private long hdFileSize;
    
    /**
     * Raw Content-Range header value, or null when the header is absent.
     */
    private String contentRange;
	/**
	 * Both chunk counters stay 0 when their request parameters are missing.
	 */
	private int totalChunks;
	private int chunkSequence;
    
    /**
     * Only ever set through its setter; it is shown by toString.
     */
    private HDFilesStorageStatus hdFilesRemoteStatus;
    
    private String localEclipseLeakSuspectsFilePath;
    private String localEclipseTopComponentsFilePath;
    private String localEclipseSystemOverviewFilePath;
    
    
    public static final String ZIP_EXTENISION = ".zip";
    public static final String JSON_EXTENSION = ".json";
    /**
     * Evaluates to 5 and is used to cut the ".json" suffix in displayName.
     */
    public static final int JSON_EXTENSION_LEN = ".json".length();
    
    
    /**
     * Request parameter names read by the request constructor.
     */
    public static final String API_PERFORMANCE_REPORT = "performanceReport";
    public static final String FILE_SIZE = "fileSize";
    public static final String CHUNK_SEQUENCE = "chunkSequence";
    public static final String TOTAL_CHUNKS = "totalChunks";
    
    /**
     * Returned by displayName when no path is usable or parsing fails.
     */
    public static final String DEFAULT_FILE_NAME = "n/a";
    
    
    /**
     * Leaves every path null and every flag false.
     */
    public HDMetaData(){
        
    }
    
    public HDMetaData(ContentEncoding ce){
        this.contentEncoding = ce;
    }
    
    /**
     * Step order is significant, because most compute methods read fields that earlier steps have
     * filled in.
     */
    public HDMetaData(HttpServletRequest request){
        App app = App.getApp();
        
        // Must run first: getTimeStamp, reached through computeLocalStoragePathRoot, reads
        // isWebRequest to decide whether to fall back to the current time.
        computeRequestType(request);
        // Runs before computeHDFileName, which branches on whether an encoding was found.
        computeContentEncoding(request);
        computeContentRange(request);
        computeChunkData(request);
        // Must precede computeLocalStoragePathRoot, because the HeapHero root embeds the sanitized
        // hdFileName.
        computeHDFileName(request, app);
        computeHDFileSize(request);
        // The local root feeds the eat, superpower and metadata paths, and for HeapHero it also
        // feeds the S3 root in the next step.
        computeLocalStoragePathRoot(request, app);
        computeS3StorageRootPath(request, app);
        // The eat folder must exist before the file, index and leak-suspect paths, which are all
        // appended to it.
        computeLocalEATFolderPath(app);
        // Must precede computeLocalJSONFilePath, which appends the heap-dump JSON name to this
        // folder.
        computeLocalSuperPowerStoragePath(app, request);
        computeLocalFilePath();
        computeLocalJSONFilePath(app, request);
        computeLocalIndexFilePath();
        computeLocalHDMetaDataFilePath(app);
        computeLocalLeakSuspectFilePath();
        
        // Remote counterparts follow, each built on s3StorageRootPath from step 121.
        computeS3EATFolderPath(app, request);
        computeS3SuperPowerStoragePath(app, request);
        computeS3FilePath();
        computeS3JSONFilePath(app);
        // Both progress paths pick the local or remote folder, so they run only after both folders
        // are set.
        computeEATBgProgressPath(request);
        computeSuperPowerBgProgressPath(request);
        this.s3EclipseFilePath = StorageUtil.buildS3FilePath(localEclipseFilePath);
        computeS3IndexFilePath();
        computeS3HDMetaDataFilePath();
        computeS3LeakSuspectFilePath();
        // These four flags are read from the request parameter and from AppSettings; none of them
        // affect the paths.
        isAPIPerformanceReportRequested(request);
        isParallelParsingEnabled(request);
        isOnlyTroubleshootingReport(request);
        isOnlyPerformanceReport(request);
    }
    
    /**
     * Returns the given metadata's HD file name, or null when the metadata is null.
     */
    private String getCompressedHDFileName(HDMetaData hdMetaData) {
        String compressedFileName = null;
        if(hdMetaData != null){
            compressedFileName= hdMetaData.getHDFileName();
        }
        return compressedFileName;
    }

    /**
     * An invalid path returns at once, leaving every field null.
     */
    public HDMetaData(String localFilePath, HttpServletRequest request){
        if(!StringUtil.isValid(localFilePath)){
            return ;
        }
        
        this.localFilePath = localFilePath;
        // Example: "/data/a.hprof" gives "/data/a.hprof.zip" for the compressed path and
        // "/data/a.hprof.zip.json" for the JSON path.
        this.localCompressedFilePath = new File(localFilePath).getAbsolutePath() + ZIP_EXTENISION;
        this.localJSONFilePath = new File(localCompressedFilePath).getAbsolutePath() + JSON_EXTENSION;
    
        // Other apps try three sources in order: a WWW record built from the local directory, then
        // StoreMan applied to the request, then defaults. Each failure is logged and falls through
        // to the next.
        if(App.getApp() == App.HEAP_HERO){
            //HeapHero always initializes the remote paths from defaults
            initS3PathsDefault();
            s_logger.info("HH PE: initialized remote storage paths successfullly from defaults");
        } else {
            boolean isSuccess = initS3PathsFromWWW(request);
            if(isSuccess){
                s_logger.info("initialized remote storage paths successfullly from WWW");
            } else {
                isSuccess = initS3PathsFromStoreMan(request);
                if(isSuccess){
                    s_logger.info("initialized remote storage paths successfullly from StoreMan");
                } else {
                    initS3PathsDefault();
                    s_logger.info("initialized remote storage paths successfullly from defaults");
                }
            }
        }
    }
    
    
    /**
     * Sets only these three paths; all other fields stay null.
     */
    public HDMetaData(String compressedFilePath, String localFilePath, String s3FilePath){
        this.localCompressedFilePath = compressedFilePath;
        this.s3FilePath = s3FilePath;
        this.localFilePath = localFilePath;
    }

    /**
     * Builds a WhereWhenWho record from the local dump's parent directory, then asks StoreMan for
     * the RCA storage directory it maps to. A null record or any exception returns false, and the
     * caller then tries StoreMan directly.
     */
    public boolean initS3PathsFromWWW(HttpServletRequest request){
        try {
            String storageLocalDir = new File(localFilePath).getParent();
            // The false argument is passed straight to generateWWW; its meaning is defined in
            // LocalDiskHandler.
            WhereWhenWho www = StoreMan.getLocalDisk().generateWWW(storageLocalDir, false);
            if(www == null){
                return Boolean.FALSE;
            }
            
            StoreMan storeMan = StoreMan.getInstance(request);
            StringBuilder storageRemoteDir = storeMan.computeStorageDir(www, Workflow.RCA, false, false);
            return initS3PathsFromStoreDir(storageRemoteDir);
        } catch (Exception e){
            s_logger.error("Failed to compute initS3PathsFromWWW: " + ExceptionUtil.getDetails(e));
        }
        return Boolean.FALSE;
    }
    
    /**
     * Maps each local path through StorageUtil.buildS3FilePath. If one call throws, the paths
     * assigned before it keep their new values and the method returns false.
     */
    public boolean initS3PathsDefault(){
        try {
            s3FilePath = StorageUtil.buildS3FilePath(localFilePath);
            s3JSONFilePath = StorageUtil.buildS3FilePath(localJSONFilePath);
            s3CompressedFilePath = StorageUtil.buildS3FilePath(localCompressedFilePath);
            s3EclipseFilePath = StorageUtil.buildS3FilePath(localEclipseFilePath);
            return Boolean.TRUE;
        } catch (Exception e){
            s_logger.error("Failed to compute initS3PathsDefault: " + ExceptionUtil.getDetails(e));
        }
        return Boolean.FALSE;
    }
    
    /**
     * Lets StoreMan compute the RCA directory from the request itself rather than from a stored
     * WWW record.
     */
    public boolean initS3PathsFromStoreMan(HttpServletRequest request){
        try {
            StoreMan storeMan = StoreMan.getInstance(request);
            StringBuilder storageRemoteDir = storeMan.computeStorageDir(request, Workflow.RCA);
            return initS3PathsFromStoreDir(storageRemoteDir);
        } catch (Exception e){
            s_logger.error("Failed to compute initS3PathsFromStoreMan: " + ExceptionUtil.getDetails(e));
        }
        return Boolean.FALSE;
    }
    
    /**
     * Joins the remote directory with the bare file name of each local path. For example,
     * directory "x/hd/" and local "/data/a.hprof" give "x/hd/a.hprof". The Boolean constants
     * auto-unbox to the primitive return type.
     */
    public boolean initS3PathsFromStoreDir(StringBuilder storageRemoteDir){
        if(storageRemoteDir == null){
            return Boolean.FALSE;
        }
        
        s3FilePath = storageRemoteDir + new File(localFilePath).getName();
        s3JSONFilePath = storageRemoteDir + new File(localJSONFilePath).getName();
        s3CompressedFilePath = storageRemoteDir + new File(localCompressedFilePath).getName();
        // The Eclipse path is rebuilt only when a remote Eclipse path is already set; otherwise it
        // stays null.
        s3EclipseFilePath = (s3EclipseFilePath != null) ? storageRemoteDir + new File(localEclipseFilePath).getName() : null;
        return Boolean.TRUE;
    }
    
    
    //Display name derived from the stored file name, using the part split off at "--"
    public String displayName(){
        // localFilePath takes priority. A name containing "--" is cut with ParserUtil.plough, and
        // any other name is returned whole.
        try{
            if(StringUtil.isValid(localFilePath)){
                String fileName = new File(localFilePath).getName();
                if(fileName.contains("--")){
                    return ParserUtil.plough(fileName, "--", FileUtil.NAME_DELIMITER_LEN);
                } else {
                    return fileName;
                }
            }
            
            // Falls back to the JSON path only when the raw path is invalid. Its name is cut at
            // "--" the same way and then has the trailing ".json" removed.
            if(!StringUtil.isValid(localJSONFilePath)){
                return DEFAULT_FILE_NAME;
            } else {
                String fileName = new File(localJSONFilePath).getName();
                if(fileName.contains("--")){
                    fileName = ParserUtil.plough(fileName, "--", FileUtil.NAME_DELIMITER_LEN);
                }
                return ParserUtil.ploughBeforeLastIndex(fileName, JSON_EXTENSION, JSON_EXTENSION_LEN);
            }
        } catch (Exception e){
            s_logger.error("Failed to compute oriignal file name: " + ExceptionUtil.getDetails(e));
            return DEFAULT_FILE_NAME;
        }
    }
    
    
    @Override
    public String toString() {
        // Lists paths and the remote status only; flags, chunk data and timestamp are left out.
        String str = "HDMetaData [" + "localFilePath=" + localFilePath + ", " + "localJSONFilePath=" + localJSONFilePath + ", " + "localCompressedFilePath=" + localCompressedFilePath + ", " + "localEclipseFilePath=" + localEclipseFilePath + ", " + "s3FilePath=" + s3FilePath + ", " + "s3JSONFilePath=" + s3JSONFilePath + ", " + "s3CompressedFilePath=" + s3CompressedFilePath + ", " + "s3EclipseFilePath=" + s3EclipseFilePath + ", " + "hdFilesRemoteStatus=" + hdFilesRemoteStatus + ", " + "localEclipseLeakSuspectsFilePath=" + localEclipseLeakSuspectsFilePath + ", " + "localEclipseTopComponentsFilePath=" + localEclipseTopComponentsFilePath + ", " + "localEclipseSystemOverviewFilePath=" + localEclipseSystemOverviewFilePath + "]";
        return str;
    }
    
    /**
     * Expects the uploaded name to contain a dot, since each branch cuts at its last ".".
     */
    private void computeHDFileName(HttpServletRequest request, App app){
        s_logger.info("Computing HD file name...");
        String fileName = HeapHeroServlet.getFileName(request);
        String originalExtension;
        // Example: "dump.gz" is kept as the compressed name, and the working name becomes
        // "dump.hprof".
        if (contentEncoding != null){
            this.hdCompressedFileName = fileName;
            fileName = fileName.substring(0,fileName.lastIndexOf(".")) + ".hprof";
        }
        
        // Outside HeapHero and cool-tools requests, the base name comes from
        // YCReceiverServletHeap, and the upload's extension is put back on it. The compressed name
        // is rebuilt from the encoding's file extension, or cleared when there is no encoding.
        if(App.HEAP_HERO != app && !AppOffering.isCoolToolsRequest(request)){
            originalExtension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            // Building this mock request also stores the timestamp and attaches the child request
            // to the original request.
            MockHttpServletRequest mockRequest = buildRequestForYCStoragePath(request);
            StringBuilder ycHDFileName = YCReceiverServletHeap.computeHDFileName(mockRequest);
            fileName = ycHDFileName.toString();
            fileName = fileName.substring(0,fileName.lastIndexOf(".")) + originalExtension;
            hdCompressedFileName = contentEncoding != null ? fileName + "." + contentEncoding.fileExtension() : null;
        }
        this.hdFileName = fileName;
        // The display name is the compressed name when one exists. Otherwise it is the plain name,
        // and the compressed name defaults to name + ".zip", so "heap.hprof" gives
        // "heap.hprof.zip".
        this.displayFileName = !StringUtil.isValid(this.hdCompressedFileName) ? fileName : this.hdCompressedFileName;
        this.hdCompressedFileName = !StringUtil.isValid(this.hdCompressedFileName) ? fileName + ZIP_EXTENISION : this.hdCompressedFileName;
        s_logger.info("Computed HD file name - " + hdFileName);
        s_logger.info("Computed display file name - " + displayFileName);
        s_logger.info("Computed compressed file name - " + hdCompressedFileName);
    }
    
    /**
     * A non-numeric fileSize makes Long.valueOf throw NumberFormatException, which propagates out
     * of the constructor.
     */
    private void computeHDFileSize(HttpServletRequest request){
        String sizeStr = request.getParameter(FILE_SIZE);
        if(StringUtil.isValid(sizeStr)){
            hdFileSize = Long.valueOf(sizeStr);
            return;
        }
        hdFileSize = 0l;
    }
    
    /**
     * Non-HeapHero apps use StoreMan over the local disk handler with the mock child request and
     * append "hd" plus StoreMan's separator.
     */
    private void computeLocalStoragePathRoot(HttpServletRequest request, App app){
        if(App.HEAP_HERO != app){
            StoreMan storeMan = new StoreMan(LocalDiskHandler.getInstance());
            StringBuilder ycStoragePath = getYCStoragePath(request, storeMan);
            ycStoragePath.append("hd").append(storeMan.separator());
            localStorageRootPath = ycStoragePath.toString();
            return;
        }
        // HeapHero uses the dated upload directory for now, then the timestamp segment, which
        // already ends in File.separator, then "hd" and a separator.
        String archivedPath = StorageUtil.getLocalUploadDir(Calendar.getInstance());
        StringBuilder pathBuilder = new StringBuilder(archivedPath);
        pathBuilder.append(getTimeStamp(request, hdFileName)).append("hd").append(File.separator);
        this.localStorageRootPath = pathBuilder.toString();
    }
    
    /**
     * Returns localStorageRootPath followed by "eat" and File.separator.
     */
    private String getEATStoragePath(){
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(this.localStorageRootPath).append("eat").append(File.separator);
        return pathBuilder.toString(); 
    }
    
    /**
     * The eat folder is always localStorageRootPath followed by "eat" and a separator.
     */
    private void computeLocalEATFolderPath(App app){
        StringBuilder eatStoragePathBuilder = new StringBuilder();
        eatStoragePathBuilder.append(this.localStorageRootPath).append("eat").append(File.separator);
        
        if(App.HEAP_HERO != app){
            this.localEATFolderPath = eatStoragePathBuilder.toString();
            return;
        }
        // HeapHero also prefixes the absolute upload directory and a separator to that path.
        StringBuilder pathBuilder = new StringBuilder();
        String uploadDir = FileUtil.getUploadDirAbsFilePath();
        pathBuilder.append(uploadDir).append(File.separator).append(eatStoragePathBuilder);
        this.localEATFolderPath = pathBuilder.toString();
    }
    
    /**
     * StoreMan decides whether progress is tracked under the remote or the local eat folder.
     */
    private void computeEATBgProgressPath(HttpServletRequest request){
        StoreMan storeMan = StoreMan.getInstance(request);
        boolean isRemote = storeMan.isRemoteStorage();
        String eatFolderPath = isRemote ? this.s3EATFolderPath : this.localEATFolderPath;
        StringBuilder sb = new StringBuilder();
        sb.append(eatFolderPath).append("hd-eat-bg-progress.txt");
        this.eatBgProgressFilePath = sb.toString() ;
    }
    
    /**
     * Same choice as the eat progress path, applied to the superpower folders.
     */
    private void computeSuperPowerBgProgressPath(HttpServletRequest request){
        StoreMan storeMan = StoreMan.getInstance(request);
        boolean isRemote = storeMan.isRemoteStorage();
        String eatFolderPath = isRemote ? this.s3SuperPowerStoragePath : this.localSuperPowerStoragePath;
        StringBuilder sb = new StringBuilder();
        sb.append(eatFolderPath).append("hd-superpower-bg-progress.txt");
        this.spBgProgressFilePath = sb.toString() ;
    }
    
    /**
     * Placed at the storage root, beside the eat and superpower folders; HeapHero prefixes the
     * absolute upload directory.
     */
    private void computeLocalHDMetaDataFilePath(App app){
        StringBuilder pathBuilder = new StringBuilder();
        if(App.HEAP_HERO != app){
            pathBuilder.append(this.localStorageRootPath).append("hd-metadata.json");
            this.localHDMetaDataFilePath = pathBuilder.toString();
            return;
        }
        String uploadDir = FileUtil.getUploadDirAbsFilePath();
        pathBuilder.append(uploadDir).append(File.separator).append(this.localStorageRootPath).append("hd-metadata.json");
        this.localHDMetaDataFilePath = pathBuilder.toString();
    }
    
    /**
     * The index archive sits inside the eat folder, so it moves with that folder.
     */
    private void computeLocalIndexFilePath(){
        StringBuilder indexFileBuilder = new StringBuilder();
        indexFileBuilder.append(this.localEATFolderPath).append("index.zip");
        this.localIndexFilePath = indexFileBuilder.toString();
    }
    
    /**
     * The leak-suspect JSON also sits inside the eat folder.
     */
    private void computeLocalLeakSuspectFilePath(){
        StringBuilder leakSuspectFileBuilder = new StringBuilder();
        leakSuspectFileBuilder.append(this.localEATFolderPath).append("leak-suspect.json");
        this.localLeakSuspectFilePath = leakSuspectFileBuilder.toString();
    }
    
    /**
     * The raw dump path is the eat folder plus hdFileName.
     */
    private void computeLocalFilePath(){
        StringBuilder hdFilePathBuilder = new StringBuilder();
        hdFilePathBuilder.append(this.localEATFolderPath).append(this.hdFileName);
        this.localFilePath = hdFilePathBuilder.toString();
        
        
        hdFilePathBuilder = new StringBuilder();
        // When there is no compressed name, the compressed path is the raw path plus ".zip";
        // otherwise it is the eat folder plus the compressed name.
        if(!StringUtil.isValid(this.hdCompressedFileName)){
            hdFilePathBuilder.append(this.localEATFolderPath).append(this.hdFileName).append(ZIP_EXTENISION);
            this.localCompressedFilePath = hdFilePathBuilder.toString();
        } else {
            hdFilePathBuilder.append(this.localEATFolderPath).append(this.hdCompressedFileName);
            this.localCompressedFilePath = hdFilePathBuilder.toString();
        }
        
    }
    
    /**
     * Both branches put the heap-dump JSON file name under localSuperPowerStoragePath.
     */
    private void computeLocalJSONFilePath(App app, HttpServletRequest request){
        StringBuilder jsonFilePathBuilder = new StringBuilder();
        if(App.HEAP_HERO != app){
            jsonFilePathBuilder.append(this.localSuperPowerStoragePath).append(YCrashDataType.HEAP_DUMP.fileName());
            this.localJSONFilePath = jsonFilePathBuilder.toString();
            return;
        }
        jsonFilePathBuilder.append(this.localSuperPowerStoragePath).append(YCrashDataType.HEAP_DUMP.fileName());
        this.localJSONFilePath = jsonFilePathBuilder.toString();
    }
    
    /**
     * Non-HeapHero apps get the storage directory from the request's StoreMan, which may point at
     * remote storage, plus "hd" and StoreMan's separator.
     */
    private void  computeS3StorageRootPath(HttpServletRequest request, App app){
        if(App.HEAP_HERO != app){
            StoreMan storeMan = StoreMan.getInstance(request);
            StringBuilder ycStoragePath = getYCStoragePath(request, storeMan);
            ycStoragePath.append("hd").append(storeMan.separator());
            this.s3StorageRootPath = ycStoragePath.toString();
            return;
        } 
        // HeapHero reuses the local root with backslashes turned into slashes, so "a\b\hd\"
        // becomes "a/b/hd/".
        this.s3StorageRootPath = this.localStorageRootPath.replace("\\", "/");
    }
    
    /**
     * Remote counterpart of the local metadata path, built on the S3 root.
     */
    private void computeS3HDMetaDataFilePath(){
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(this.s3StorageRootPath).append("hd-metadata.json");
        this.s3HDMetaDataFilePath = pathBuilder.toString();
    }
    
    /**
     * Non-HeapHero apps use StoreMan's separator; HeapHero uses File.separator under the absolute
     * upload directory.
     */
    private void computeLocalSuperPowerStoragePath(App app, HttpServletRequest request){
        StringBuilder pathBuilder = new StringBuilder();
        if(App.HEAP_HERO != app){
            StoreMan storeMan = StoreMan.getInstance(request);
            pathBuilder.append(this.localStorageRootPath).append("superpower").append(storeMan.separator());
            this.localSuperPowerStoragePath = pathBuilder.toString();
            return;
        }
        String uploadDir = FileUtil.getUploadDirAbsFilePath();
        pathBuilder.append(uploadDir).append(File.separator).append(this.localStorageRootPath).append("superpower").append(File.separator);
        this.localSuperPowerStoragePath = pathBuilder.toString();
    }
    
    /**
     * HeapHero always ends this path with "/", whatever the platform separator is.
     */
    private void computeS3SuperPowerStoragePath(App app, HttpServletRequest request){
        StringBuilder pathBuilder = new StringBuilder();
        if(App.HEAP_HERO != app){
            StoreMan storeMan = StoreMan.getInstance(request);
            pathBuilder.append(this.s3StorageRootPath).append("superpower").append(storeMan.separator());
            this.s3SuperPowerStoragePath = pathBuilder.toString();
            return;
        }
        pathBuilder.append(this.s3StorageRootPath).append("superpower").append("/");
        this.s3SuperPowerStoragePath = pathBuilder.toString();
    }
    
    /**
     * HeapHero normalizes backslashes again before adding "eat/".
     */
    private void computeS3EATFolderPath(App app, HttpServletRequest request){
        StringBuilder pathBuilder = new StringBuilder();
        String s3StorageRootPath = this.s3StorageRootPath;
        if(App.HEAP_HERO != app){
            StoreMan storeMan = StoreMan.getInstance(request);
            pathBuilder.append(s3StorageRootPath).append("eat").append(storeMan.separator());
            this.s3EATFolderPath = pathBuilder.toString();
            return;
        }
        pathBuilder.append(s3StorageRootPath.replace("\\", "/")).append("eat").append("/");
        this.s3EATFolderPath = pathBuilder.toString();
    }
    
    /**
     * Remote index path, inside the remote eat folder.
     */
    private void computeS3IndexFilePath(){
        StringBuilder indexFileBuilder = new StringBuilder();
        indexFileBuilder.append(this.s3EATFolderPath).append("index.zip");
        this.s3IndexFilePath = indexFileBuilder.toString();
    }
    
    /**
     * Remote leak-suspect path, inside the remote eat folder.
     */
    private void computeS3LeakSuspectFilePath(){
        StringBuilder leakSuspectFileBuilder = new StringBuilder();
        leakSuspectFileBuilder.append(this.s3EATFolderPath).append("leak-suspect.json");
        this.s3LeakSuspectFilePath = leakSuspectFileBuilder.toString();
    }
    
    /**
     * Mirrors computeLocalFilePath on the remote eat folder; with no compressed name, ".zip" is
     * appended to the remote raw path.
     */
    private void computeS3FilePath(){
        StringBuilder hdFilePathBuilder = new StringBuilder();
        hdFilePathBuilder.append(this.s3EATFolderPath).append(this.hdFileName);
        this.s3FilePath = hdFilePathBuilder.toString();
        hdFilePathBuilder = new StringBuilder();
        if(!StringUtil.isValid(this.hdCompressedFileName)){
            hdFilePathBuilder.append(this.s3FilePath).append(ZIP_EXTENISION);
            this.s3CompressedFilePath = hdFilePathBuilder.toString();
        } else {
            hdFilePathBuilder.append(this.s3EATFolderPath).append(this.hdCompressedFileName);
            this.s3CompressedFilePath = hdFilePathBuilder.toString();
        }
    }
    
    /**
     * HeapHero normalizes backslashes in the superpower path before appending the JSON name.
     */
    private void computeS3JSONFilePath(App app){
        StringBuilder jsonFilePathBuilder = new StringBuilder();
        String superPowerStoragePath = this.s3SuperPowerStoragePath;
        if(App.HEAP_HERO != app){
            jsonFilePathBuilder.append(superPowerStoragePath).append(YCrashDataType.HEAP_DUMP.fileName());
            this.s3JSONFilePath = jsonFilePathBuilder.toString();
            return;
        }
        jsonFilePathBuilder.append(superPowerStoragePath.replace("\\", "/")).append(YCrashDataType.HEAP_DUMP.fileName());
        this.s3JSONFilePath = jsonFilePathBuilder.toString();
    }
    
    /**
     * Returns the time part of ts as a directory segment ending in File.separator. For example,
     * "YYYY-MM-DDT10-15-30" yields "10-15-30".
     */
    public String getTimeStamp(HttpServletRequest request, String hdFileName){
        StringBuilder tsBuider = new StringBuilder();
        try{
            String ts = request.getParameter("ts");
            // Web uploads without ts do not fall back to the current time.
            if(!StringUtil.isValid(ts) && !this.isWebRequest){
                ts = getCurrentTimeStamp();
            }
            // A ts with no "T" throws here, before anything is appended, so the method logs the
            // error and returns an empty string.
            String time = (ts != null) ? toPathSegment(ts.split("T")[1]) : null;
            App app = App.getApp();
            if(app == App.HEAP_HERO){
                //HeapHero prefixes the directory with the sanitized file name
                tsBuider.append(TextUtil.removeNonAlphanumeric(hdFileName)).append(StorageUtil.FILE_DELIMITER);
            }
            // If ts stayed null, the appended time is the text "null".
            tsBuider.append(time).append(File.separator);
        } catch (Exception e){
            s_logger.error("Failed to append timestamp directory in storage path - " + ExceptionUtil.getDetails(e));
        }
        return tsBuider.toString();
    }
    
    /**
     * Replaces slashes, backslashes and NUL with "_". A value made only of dots has them replaced
     * too, so "a/b" gives "a_b" and ".." gives "__", while an empty string stays empty.
     */
    private static String toPathSegment(String value){
        String segment = value.replace('/', '_').replace('\\', '_').replace('\0', '_');
        if(segment.isEmpty() || segment.replace(".", "").isEmpty()){
            segment = segment.replace('.', '_');
        }
        return segment;
    }
    
    /**
     * Formats local time as year-MM-DDTHH-mm-ss with two-digit padding. Calendar.MONTH is
     * zero-based, hence the +1.
     */
    public static String getCurrentTimeStamp(){
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = (now.get(Calendar.MONTH) + 1);
        int day = now.get(Calendar.DATE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second= now.get(Calendar.SECOND);

        
        StringBuilder tsBuilder = new StringBuilder();
        
        tsBuilder.append(year).append("-")
                .append(month >= 10 ? month : "0" + month).append("-")
                .append(day >= 10 ? day : "0" + day).append("T")
                .append(hour >= 10 ? hour : "0" + hour).append("-")
                .append(minute >= 10 ? minute : "0" + minute).append("-")
                .append(second >= 10 ? second : "0" + second);

        
        App app = App.getApp();
        // HeapHero appends three-digit milliseconds: 0 gives "000", 7 gives "007", 45 gives "045"
        // and 123 gives "123".
        if(app == App.HEAP_HERO){
            int millis = now.get(Calendar.MILLISECOND);
            String ms = null;
            if(millis < 1){
                ms = "00" + String.valueOf(millis);
            } else if(millis < 10){
                ms = "00" + String.valueOf(millis);
            } else if(millis < 100){
                ms = "0" + String.valueOf(millis);
            } else {
                ms = String.valueOf(millis);
            }
            tsBuilder.append("-").append(ms);
        }
        return tsBuilder.toString();
    }
    
    /**
     * Resolves the RCA storage directory through the mock child request instead of the original
     * request.
     */
    private StringBuilder getYCStoragePath(HttpServletRequest request, StoreMan storeMan) {
        MockHttpServletRequest mockRequest = buildRequestForYCStoragePath(request);
        StringBuilder storageDir = storeMan.computeStorageDir(mockRequest, Workflow.RCA);
        return storageDir;
    }
    
    /**
     * Copies timestamp, device, data type "hd" and API key into a new mock request, and attaches
     * it to the original request as "childRequest". Each call overwrites this.timestamp and that
     * attribute.
     */
    public MockHttpServletRequest buildRequestForYCStoragePath(HttpServletRequest request) {
        MockHttpServletRequest childRequest = new MockHttpServletRequest();
        
        String ts = CalendarIncidentBuilder.getTimestamp(request);
        this.timestamp = ts;
        childRequest.setParameter("ts", ts);
        childRequest.setParameter("de", CalendarIncidentBuilder.getDevice(request));
        childRequest.setParameter("dt", "hd");
        childRequest.setParameter("apiKey", YCReceiverServlet.getAPIKey(request));
        request.setAttribute("childRequest", childRequest);
        // The organization is copied into the child request by CloudUtil.
        CloudUtil.setOrgInChildRequest(request, childRequest);
        return childRequest;
    }
    
    /**
     * Any failure is rethrown as AnalysisException, which aborts construction. A null result means
     * the upload is not encoded.
     */
    private void computeContentEncoding(HttpServletRequest request){
        try {
            ContentEncoding contentEncoding = PayloadReaderOne.getContentEncoding(request, null);
            this.contentEncoding = contentEncoding;
        } catch (Exception e) {
            s_logger.error("Failed to get content encoding of heap dump - " + ExceptionUtil.getDetails(e));
            throw new AnalysisException(e.getMessage());
        }
    }
    
    private void computeContentRange(HttpServletRequest request){
        try {
			// getHeader returns null when the header is absent; only exceptions reach the catch.
			contentRange = request.getHeader("Content-Range");
		} catch(Exception e) {
			s_logger.error("Failed to get the content-range from the request - " + ExceptionUtil.getBriefDetails(e));
		}
    }
    
    /**
     * Missing parameters leave 0. Non-numeric values make Integer.valueOf throw
     * NumberFormatException.
     */
    private void computeChunkData(HttpServletRequest request){
        String chunkSequenceStr = request.getParameter(CHUNK_SEQUENCE);
        String totalChunksStr = request.getParameter(TOTAL_CHUNKS);
        
        if(StringUtil.isValid(chunkSequenceStr)){
            chunkSequence = Integer.valueOf(chunkSequenceStr);
        }
        if(StringUtil.isValid(totalChunksStr)){
            totalChunks = Integer.valueOf(totalChunksStr);
        }
        
    }
    
    private void computeRequestType(HttpServletRequest request){
        // Commons FileUpload reports true only for POST requests whose content type starts with
        // multipart.
        this.isMultipartRequest = ServletFileUpload.isMultipartContent(request);
        this.isWebRequest = isWebRequest(request);
    }
    
    /**
     * Only the value "true", in any case, marks a web upload; errors are logged and give false.
     */
    private boolean isWebRequest(HttpServletRequest request){
        try {
            String isWebUpload = request.getParameter("isWebUpload");
            if(StringUtil.isValid(isWebUpload) && "true".equalsIgnoreCase(isWebUpload)){
                return Boolean.TRUE;
            }
        } catch (Exception e){
            s_logger.error("Failed to check whether the request is API or WEB request - " + ExceptionUtil.getDetails(e));
        }
        return Boolean.FALSE;
    }
    
    
/**
 * Deletes the local raw and compressed files, then renames the dump for the converted Java HPROF
 * and rewrites all four file paths, keeping their directories.
 */
public static void reInitializeAndroidPath(HDMetaData metadata, HttpServletRequest request){
        
        try{
            s_logger.info("Started deleting android HD from - " + metadata.getLocalFilePath());
            FileUtil.delete(metadata.getLocalFilePath());
            s_logger.info("Android HD has been deleted from - " + metadata.getLocalFilePath());
            
            
            s_logger.info("Started deleting android compressed HD from - " + metadata.getLocalCompressedFilePath());
            FileUtil.delete(metadata.getLocalCompressedFilePath());
            s_logger.info("Android compressed HD has been deleted from - " + metadata.getLocalCompressedFilePath());
            
            s_logger.info("Reinitializing file and file paths for the java HPROF file generated from android dump...");
            
            // Example: "heap.hprof" becomes "heap.hprof-convJava.hprof", and "heap.hprof.gz"
            // becomes "heap.hprof.zip".
            String hdFileName = metadata.getHDFileName() + "-convJava.hprof";
            String hdCompressedFileName = metadata.getHDCompressedFileName().substring(0,metadata.getHDCompressedFileName().lastIndexOf(".")) + ".zip";
            metadata.setHDFileName(hdFileName);
            metadata.setHDCompressedFileName(hdCompressedFileName);
            
            // Local paths are split at File.separator, remote paths at StoreMan's separator, so
            // each keeps its own directory.
            String filePath = new StringBuffer()
                    .append(metadata.getLocalFilePath().substring(0, metadata.getLocalFilePath().lastIndexOf(File.separator)))
                    .append(File.separator)
                    .append(hdFileName).toString();
            String compressedFilePath = new StringBuffer()
                    .append(metadata.getLocalCompressedFilePath().substring(0, metadata.getLocalCompressedFilePath().lastIndexOf(File.separator)))
                    .append(File.separator)
                    .append(hdCompressedFileName).toString();
            metadata.setLocalFilePath(filePath);
            metadata.setLocalCompressedFilePath(compressedFilePath);
            
            StoreMan storeMan = StoreMan.getInstance(request);
            String s3FilePath = new StringBuffer()
                    .append(metadata.getS3FilePath().substring(0, metadata.getS3FilePath().lastIndexOf(storeMan.separator())))
                    .append(storeMan.separator())
                    .append(hdFileName).toString();
            String s3CompressedFilePath = new StringBuffer()
                    .append(metadata.getS3CompressedFilePath().substring(0, metadata.getS3CompressedFilePath().lastIndexOf(storeMan.separator())))
                    .append(storeMan.separator())
                    .append(hdCompressedFileName).toString();
            
            metadata.setS3FilePath(s3FilePath);
            metadata.setS3CompressedFilePath(s3CompressedFilePath);
            
            s_logger.info("Reinitialization completed. Updated file name and paths - " + metadata);
        } catch(Exception e) {
            s_logger.info("Failed to reinitialize file path for java HPROF converted from android dump - " + ExceptionUtil.getDetails(e));
        }
        
    }
    
    /**
     * Deletes only the compressed file, then appends ".phd" to the name. For example, "heap"
     * becomes "heap.phd", and the compressed name's last extension becomes ".zip".
     */
    public static void reInitializePHDPath(HDMetaData metadata, HttpServletRequest request){
        
        try{
            
            s_logger.info("Started deleting invalid compressed HD from - " + metadata.getLocalCompressedFilePath());
            FileUtil.delete(metadata.getLocalCompressedFilePath());
            s_logger.info("Invalid compressed HD has been deleted from - " + metadata.getLocalCompressedFilePath());
            
            s_logger.info("Reinitializing file and file paths for the .phd file...");
            
            String hdFileName = metadata.getHDFileName() + ".phd";
            String hdCompressedFileName = metadata.getHDCompressedFileName().substring(0,metadata.getHDCompressedFileName().lastIndexOf(".")) + ".zip";
            metadata.setHDFileName(hdFileName);
            metadata.setHDCompressedFileName(hdCompressedFileName);
            
            // The directory part of each path is kept, and only the file name is swapped.
            String filePath = new StringBuffer()
                    .append(metadata.getLocalFilePath().substring(0, metadata.getLocalFilePath().lastIndexOf(File.separator)))
                    .append(File.separator)
                    .append(hdFileName).toString();
            String compressedFilePath = new StringBuffer()
                    .append(metadata.getLocalCompressedFilePath().substring(0, metadata.getLocalCompressedFilePath().lastIndexOf(File.separator)))
                    .append(File.separator)
                    .append(hdCompressedFileName).toString();
            metadata.setLocalFilePath(filePath);
            metadata.setLocalCompressedFilePath(compressedFilePath);
            
            StoreMan storeMan = StoreMan.getInstance(request);
            String s3FilePath = new StringBuffer()
                    .append(metadata.getS3FilePath().substring(0, metadata.getS3FilePath().lastIndexOf(storeMan.separator())))
                    .append(storeMan.separator())
                    .append(hdFileName).toString();
            String s3CompressedFilePath = new StringBuffer()
                    .append(metadata.getS3CompressedFilePath().substring(0, metadata.getS3CompressedFilePath().lastIndexOf(storeMan.separator())))
                    .append(storeMan.separator())
                    .append(hdCompressedFileName).toString();
            
            metadata.setS3FilePath(s3FilePath);
            metadata.setS3CompressedFilePath(s3CompressedFilePath);
            
            s_logger.info("Updated file name and paths - " + metadata);
            
        } catch (Exception e){
            s_logger.info("Failed to reinitialize file path for .phd file - " + ExceptionUtil.getDetails(e));
        }
    }
    
    /**
     * Boolean.valueOf is true only for "true" in any case; a missing parameter gives false.
     */
    private void isAPIPerformanceReportRequested(HttpServletRequest request){
        String flag = request.getParameter(API_PERFORMANCE_REPORT);
        this.isAPIPerformanceReportRequested = Boolean.valueOf(flag);
    }
    
    /**
     * Reads the per-request PARALLEL_PROCESSING setting status from AppSettings.
     */
    private void isParallelParsingEnabled(HttpServletRequest request){
        boolean isParallelParsingEnabled = AppSettings.PARALLEL_PROCESSING.get(request).getStatus();
        this.isParallelParsing = isParallelParsingEnabled;
    }
    
    /**
     * Reads the ONLY_TROUBLE_SHOOT setting status from AppSettings.
     */
    private void isOnlyTroubleshootingReport(HttpServletRequest request){
        boolean isParallelParsingEnabled = AppSettings.ONLY_TROUBLE_SHOOT.get(request).getStatus();
        this.isOnlyTroubleshootingReport = isParallelParsingEnabled;
    }
    
    /**
     * Reads the ONLY_PERFORMANCE_REPORT setting status from AppSettings.
     */
    private void isOnlyPerformanceReport(HttpServletRequest request){
        boolean isParallelParsingEnabled = AppSettings.ONLY_PERFORMANCE_REPORT.get(request).getStatus();
        this.isOnlyPerformanceReport = isParallelParsingEnabled;
    }
    
    public String getLocalCompressedFilePath() {
        return localCompressedFilePath;
    }

    public void setLocalCompressedFilePath(String compressedFilePath) {
        this.localCompressedFilePath = compressedFilePath;
    }

    public String getS3FilePath() {
        return s3FilePath;
    }

    public void setS3FilePath(String s3FilePath) {
        this.s3FilePath = s3FilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * displayName derives its result from this path, so changing it changes the display name.
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
    

    public String getS3JSONFilePath() {
        return s3JSONFilePath;
    }

    public void setS3JSONFilePath(String s3jsonFilePath) {
        s3JSONFilePath = s3jsonFilePath;
    }

    public String getLocalJSONFilePath() {
        return localJSONFilePath;
    }

    public void setLocalJSONFilePath(String localJSONFilePath) {
        this.localJSONFilePath = localJSONFilePath;
    }

    public String getS3CompressedFilePath() {
        return s3CompressedFilePath;
    }

    public void setS3CompressedFilePath(String s3CompressedFilePath) {
        this.s3CompressedFilePath = s3CompressedFilePath;
    }

    public HDFilesStorageStatus getHdFilesRemoteStatus() {
        return hdFilesRemoteStatus;
    }

    public void setHdFilesRemoteStatus(HDFilesStorageStatus hdFilesRemoteStatus) {
        this.hdFilesRemoteStatus = hdFilesRemoteStatus;
    }

    public String getLocalEclipseLeakSuspectsFilePath() {
        return localEclipseLeakSuspectsFilePath;
    }

    public void setLocalEclipseLeakSuspectsFilePath(String localEclipseLeakSuspectsFilePath) {
        this.localEclipseLeakSuspectsFilePath = localEclipseLeakSuspectsFilePath;
    }

    public String getLocalEclipseTopComponentsFilePath() {
        return localEclipseTopComponentsFilePath;
    }

    public void setLocalEclipseTopComponentsFilePath(String localEclipseTopComponentsFilePath) {
        this.localEclipseTopComponentsFilePath = localEclipseTopComponentsFilePath;
    }

    public String getLocalEclipseFilePath() {
        return localEclipseFilePath;
    }

    public void setLocalEclipseFilePath(String localEclipseFilePath) {
        this.localEclipseFilePath = localEclipseFilePath;
    }

    public String getS3EclipseFilePath() {
        return s3EclipseFilePath;
    }

    public void setS3EclipseFilePath(String s3EclipseFilePath) {
        this.s3EclipseFilePath = s3EclipseFilePath;
    }

    public String getLocalEclipseSystemOverviewFilePath() {
        return localEclipseSystemOverviewFilePath;
    }

    public void setLocalEclipseSystemOverviewFilePath(String localEclipseSystemOverviewFilePath) {
        this.localEclipseSystemOverviewFilePath = localEclipseSystemOverviewFilePath;
    }

    public String getHDFileName() {
        return hdFileName;
    }

    /**
     * Changes only the name; callers such as the reInitialize methods rewrite the matching paths
     * themselves.
     */
    public void setHDFileName(String fileName) {
        this.hdFileName = fileName;
    }

    public String getHDCompressedFileName() {
        return hdCompressedFileName;
    }

    /**
     * Changing it does not rebuild localCompressedFilePath or s3CompressedFilePath.
     */
    public void setHDCompressedFileName(String compressedFileName) {
        this.hdCompressedFileName = compressedFileName;
    }

    public String getLocalIndexFilePath() {
        return localIndexFilePath;
    }

    public String getS3IndexFilePath() {
        return s3IndexFilePath;
    }

    public String getS3HDMetaDataFilePath() {
        return s3HDMetaDataFilePath;
    }

    public String getLocalHDMetaDataFilePath() {
        return localHDMetaDataFilePath;
    }

    public String getLocalStorageRootPath() {
        return localStorageRootPath;
    }
    
    public String getS3StorageRootPath() {
        return s3StorageRootPath;
    }

    public String getLocalEATFolderPath() {
        return localEATFolderPath;
    }

    public String getS3EATFolderPath() {
        return s3EATFolderPath;
    }

    public String getLocalSuperPowerStoragePath() {
        return localSuperPowerStoragePath;
    }

    public String getS3SuperPowerStoragePath() {
        return s3SuperPowerStoragePath;
    }

    /**
     * Null unless buildRequestForYCStoragePath has run on this object.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public ContentEncoding getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncdoing(ContentEncoding contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public boolean isMultipartRequest() {
        return isMultipartRequest;
    }

    /**
     * Normally set by computeRequestType from the request's content type.
     */
    public void setMultipartRequest(boolean isMultipartRequest) {
        this.isMultipartRequest = isMultipartRequest;
    }

    public boolean isWebRequest() {
        return isWebRequest;
    }

    public void setWebRequest(boolean isWebRequest) {
        this.isWebRequest = isWebRequest;
    }

    public boolean isAndroidDump() {
        return isAndroidDump;
    }

    public void setAndroidDump(boolean isAndroidDump) {
        this.isAndroidDump = isAndroidDump;
    }

    public boolean isPhdReparsed() {
        return isPhdReparsed;
    }

    public void setPhdReparsed(boolean isPhdReparsed) {
        this.isPhdReparsed = isPhdReparsed;
    }
    
    public String getEatBgProgressFilePath() {
        return eatBgProgressFilePath;
    }

    public void setEatBgProgressFilePath(String eatBgProcessStatus) {
        this.eatBgProgressFilePath = eatBgProcessStatus;
    }

    public String getSpBgProgressFilePath() {
        return spBgProgressFilePath;
    }

    public void setSpBgProgressFilePath(String spBgProcessStatus) {
        this.spBgProgressFilePath = spBgProcessStatus;
    }

    public boolean isAPIPerformanceReportRequested() {
        return isAPIPerformanceReportRequested;
    }

    public void setAPIPerformanceReportRequested(boolean isAPIPerformanceReportRequested) {
        this.isAPIPerformanceReportRequested = isAPIPerformanceReportRequested;
    }

    public long getHdFileSize() {
        return hdFileSize;
    }
    
    public void setHdFileSize(long hdFileSize) {
        this.hdFileSize = hdFileSize;
    }

    public String getLocalLeakSuspectFilePath() {
        return localLeakSuspectFilePath;
    }

    public void setLocalLeakSuspectFilePath(String localLeakSuspectFilePath) {
        this.localLeakSuspectFilePath = localLeakSuspectFilePath;
    }

    public String getS3LeakSuspectFilePath() {
        return s3LeakSuspectFilePath;
    }
    
    public void setS3LeakSuspectFilePath(String s3LeakSuspectFilePath) {
        this.s3LeakSuspectFilePath = s3LeakSuspectFilePath;
    }

    public boolean isParallelParsing() {
        return isParallelParsing;
    }

    public void setParallelParsing(boolean isParallelParsing) {
        this.isParallelParsing = isParallelParsing;
    }

    public boolean isOnlyTroubleshootingReport() {
        return isOnlyTroubleshootingReport;
    }

    public void setOnlyTroubleshootingReport(boolean isOnlyTroubleshootingReport) {
        this.isOnlyTroubleshootingReport = isOnlyTroubleshootingReport;
    }

    public boolean isOnlyPerformanceReport() {
        return isOnlyPerformanceReport;
    }

    public void setOnlyPerformanceReport(boolean isOnlyPerformanceReport) {
        this.isOnlyPerformanceReport = isOnlyPerformanceReport;
    }

	/**
     * @return the contentRange
     */
    public String getContentRange() {
        // Null when the request carried no Content-Range header.
        return contentRange;
    }

    /**
     * @param contentRange the contentRange to set
     */
    public void setContentRange(String contentRange) {
        this.contentRange = contentRange;
    }

    /**
     * @return the totalChunks
     */
    public int getTotalChunks() {
        // Defaults to 0 when totalChunks was not sent.
        return totalChunks;
    }

    /**
     * @param totalChunks the totalChunks to set
     */
    public void setTotalChunks(int totalChunks) {
        this.totalChunks = totalChunks;
    }

    /**
     * @return the chunkSequence
     */
    public int getChunkSequence() {
        // Defaults to 0 when chunkSequence was not sent.
        return chunkSequence;
    }

    /**
     * @param chunkSequence the chunkSequence to set
     */
    public void setChunkSequence(int chunkSequence) {
        this.chunkSequence = chunkSequence;
    }

	
}
