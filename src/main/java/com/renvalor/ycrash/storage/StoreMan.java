/*
 * Maps incidents onto a folder tree on the local disk and reads and writes their files.
 * computeStorageDir derives an incident's folder from its org, device and timestamp, and
 * generateWWW parses such a path back; readNotes, readMetaData and transformToIncident build on
 * these. The file helpers log IO failures instead of throwing. Each instance wraps the shared
 * LocalDiskHandler and, optionally, an Org used when the request carries none.
 */
package com.renvalor.ycrash.storage;

import com.renvalor.entity.Org;
import com.renvalor.util.CloudUtil;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.entity.Incident;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.entity.metadata.MetaData;
import com.renvalor.ycrash.entity.notes.Notes;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;
import com.renvalor.ycrash.parser.MetaDataParser;
import com.renvalor.ycrash.parser.NotesParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes the stored incidents through the storage handler.
 */
public class StoreMan {

	private static final Logger s_logger = LogManager.getLogger(StoreMan.class);
	/**
	 * Folder name used in place of an org id when there is no org.
	 */
	public static final String DEFAULT_OU = "default";
	/**
	 * Matches a rebuilt timestamp: four, two and two digits joined by '-', then T and any time
	 * text.
	 */
	private static final Pattern TS_PATTERN = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})T(.+)");

	private final LocalDiskHandler storageHandler;
	/**
	 * Null for instances built from a handler; then only the request's org or DEFAULT_OU names the
	 * folder.
	 */
	private final Org org;

	public StoreMan(Org org) {
		this.org = org;
		this.storageHandler = LocalDiskHandler.getInstance();
	}

	public StoreMan(LocalDiskHandler storageHandler) {
		this.org = null;
		this.storageHandler = storageHandler;
	}

	/**
	 * Makes a new instance on each call, bound to the request's org, which may be null.
	 */
	public static StoreMan getInstance(HttpServletRequest request) {
		return new StoreMan(CloudUtil.getOrg(request));
	}

	public static StoreMan getLocalDisk() {
		return new StoreMan(LocalDiskHandler.getInstance());
	}

	public LocalDiskHandler getStorageHandler() {
		return storageHandler;
	}

	public String separator() {
		return storageHandler.separator();
	}

	public String rootDir() {
		return storageHandler.rootDir();
	}

	public boolean isRemoteStorage() {
		return storageHandler.isRemoteStorage();
	}

	/**
	 * The parameter shadows the field, so only the passed org decides; null gives "default".
	 */
	public String defaultOU(Org org) {
		return org != null ? org.getOrgId() : DEFAULT_OU;
	}

	/**
	 * A small settings file of the org: &lt;root&gt;/&lt;ou&gt;/entity/&lt;fileName&gt;.
	 */
	public String entityFilePath(Org org, String fileName) {
		String sep = separator();
		// For example, root /r, no org and notification-rules.json give
		// /r/default/entity/notification-rules.json.
		return new StringBuilder(rootDir()).append(sep).append(defaultOU(org)).append(sep).append("entity").append(sep)
				.append(fileName).toString();
	}

	public static String appName(String app) {
		return app;
	}

	/**
	 * The incident folder of the request's ts, de and org, with a trailing separator.
	 */
	public StringBuilder computeStorageDir(HttpServletRequest request, Workflow workflow) {
		// The request's org wins over the instance's; with neither, the folder uses DEFAULT_OU.
		Org requestOrg = CloudUtil.getOrg(request);
		WhereWhenWho www = new WhereWhenWho(defaultOU(requestOrg != null ? requestOrg : org), request.getParameter("de"),
				request.getParameter("ts"));
		return computeStorageDir(www, workflow, false, false);
	}

	/**
	 * &lt;root&gt;/&lt;ou&gt;/&lt;yyyy&gt;/&lt;MM&gt;/&lt;dd&gt;/&lt;de&gt;/yc/&lt;HH-mm-ss&gt;/ of ts yyyy-MM-ddTHH-mm-ss.
	 */
	public StringBuilder computeStorageDir(WhereWhenWho www, Workflow workflow, boolean isRemote, boolean isShared) {
		// ts needs a T with a three-part, '-' separated date before it; otherwise the array
		// indexing throws.
		String[] date = www.getTs().split("T")[0].split("-");
		String sep = separator();
		// For example, ou o1, de d1 and ts YYYY-MM-DDThh-mm-ss give
		// <root>/o1/YYYY/MM/DD/d1/yc/hh-mm-ss/.
		return new StringBuilder(rootDir()).append(sep).append(www.getOu()).append(sep).append(date[0]).append(sep)
				.append(date[1]).append(sep).append(date[2]).append(sep).append(www.getDe()).append(sep).append("yc")
				.append(sep).append(www.getTs().split("T")[1]).append(sep);
	}

	/**
	 * Reads ou, de and ts back from an incident folder's path; null when the path is not one.
	 */
	public WhereWhenWho generateWWW(String dir, boolean isRemote) {
		if (dir == null) {
			return null;
		}
		// The trailing separator keeps a sibling such as <root>-old from passing the prefix test.
		String root = new File(rootDir()).getAbsolutePath() + separator();
		String path = new File(dir).getAbsolutePath();
		if (!path.startsWith(root)) {
			return null;
		}
		// A valid path splits into seven parts: ou, year, month, day, de, the literal yc, and the
		// time.
		String[] parts = path.substring(root.length()).split(Pattern.quote(separator()));
		if (parts.length != 7 || !"yc".equals(parts[5])) {
			return null;
		}
		// The date parts and time are joined back into one ts for the pattern to check. For
		// example, <root>/o1/YYYY/MM/DD/d1/yc/hh-mm-ss gives ou o1, de d1 and ts
		// YYYY-MM-DDThh-mm-ss; a non-digit date part gives null.
		Matcher matcher = TS_PATTERN.matcher(parts[1] + "-" + parts[2] + "-" + parts[3] + "T" + parts[6]);
		return matcher.matches() ? new WhereWhenWho(parts[0], parts[4], matcher.group()) : null;
	}

	public static String computeCrashReportURL(WhereWhenWho www) {
		return computeYCurl("yc-report.jsp?", www);
	}

	/**
	 * The parameters follow prefix directly, so it must end in '?' or '&'. yc-report.jsp? gives
	 * yc-report.jsp?de=<de>&ts=<ts>.
	 */
	public static String computeYCurl(String prefix, WhereWhenWho www) {
		return new StringBuilder(prefix).append("de=").append(www.getDe()).append("&ts=").append(www.getTs()).toString();
	}

	public Notes readNotes(String storageDir) {
		// storageDir must end with a separator, as computeStorageDir's does. A missing notes file
		// gives null rather than empty Notes.
		String path = storageDir + YCrashDataType.NOTES.fileName();
		return doesFileExist(path) ? NotesParser.parse(read(path)) : null;
	}

	public MetaData readMetaData(String storageDir) {
		String path = storageDir + YCrashDataType.META_DATA.fileName();
		// Same as readNotes: null when the metadata file is absent.
		return doesFileExist(path) ? MetaDataParser.readMetaData(read(path)) : null;
	}

	/**
	 * The incident of an incident folder, with its device and timestamp; null when the path is not one.
	 */
	public Incident transformToIncident(String storageDir) {
		// The device and timestamp come from parsing the path itself, and ou is dropped.
		WhereWhenWho www = generateWWW(storageDir, isRemoteStorage());
		return www != null ? new Incident(www.getDe(), www.getTs()) : null;
	}

	/**
	 * The file's lines; none when it does not exist.
	 */
	public List<String> read(String path) {
		try {
			File file = new File(path);
			// A read failure is logged and also answers an empty list, so callers cannot tell it
			// apart from a missing or empty file.
			return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
		} catch (IOException e) {
			s_logger.error("Failed to read " + path + ": " + ExceptionUtil.getDetails(e));
			return new ArrayList<>();
		}
	}

	public void create(String path, List<String> lines) {
		// Replaces any existing content; CREATE in write makes the file when it is absent.
		write(path, lines, StandardOpenOption.TRUNCATE_EXISTING);
	}

	public void createOrAppend(String path, List<String> lines) {
		// Adds the lines to the end of the file, creating it first if needed.
		write(path, lines, StandardOpenOption.APPEND);
	}

	public void create(String path, byte[] content) {
		try {
			File file = new File(path);
			// Parent folders are made first; Files.write with no options creates or truncates the
			// file.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content);
		} catch (IOException e) {
			s_logger.error("Failed to store " + path + ": " + ExceptionUtil.getDetails(e));
		}
	}

	public void create(String path, File file) {
		try {
			// Copies the file's content to path; commons-io creates missing parent folders of the
			// destination.
			FileUtils.copyFile(file, new File(path));
		} catch (IOException e) {
			s_logger.error("Failed to store " + path + ": " + ExceptionUtil.getDetails(e));
		}
	}

	private void write(String path, List<String> lines, StandardOpenOption option) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			// Each line is followed by the platform line separator.
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					option);
		} catch (IOException e) {
			s_logger.error("Failed to write " + path + ": " + ExceptionUtil.getDetails(e));
		}
	}

	public void delete(String path) {
		// A missing file or failed delete throws nothing; File.delete only returns false.
		new File(path).delete();
	}

	public void deleteFolder(String path) {
		// Removes a folder with all its contents; deleteQuietly accepts a missing path and
		// swallows failures.
		FileUtils.deleteQuietly(new File(path));
	}

	public boolean doesFileExist(String path) {
		// Folders answer false; only regular files count.
		return new File(path).isFile();
	}

	/**
	 * The folder of a path, with a trailing separator.
	 */
	public String getParentDir(String path) {
		// For example, <dir>/notes.txt gives <dir> plus the separator.
		return new File(path).getParent() + separator();
	}

	/**
	 * The smallest numeric folder name in the folder; throws when it has none.
	 */
	public int minFolderName(String dir) {
		// Only folders named wholly with digits count, so 07 reads as 7 and 2a is skipped.
		File[] children = new File(dir).listFiles(file -> file.isDirectory() && file.getName().matches("\\d+"));
		int min = Integer.MAX_VALUE;
		for (File child : children) {
			min = Math.min(min, Integer.parseInt(child.getName()));
		}
		// MAX_VALUE left unchanged means no folder matched.
		if (min == Integer.MAX_VALUE) {
			throw new IllegalStateException("No numeric folder in " + dir);
		}
		return min;
	}
}
