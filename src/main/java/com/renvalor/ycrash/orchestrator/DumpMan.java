/*
 * Zips every file under an incident's storage folder into one archive named after its device and
 * time, inside the archived folder of the incident's date. The request's de and ts parameters pick
 * both the source folder, through StoreMan, and the zip's name and day folder. Nothing is written
 * until the zip's folder is created.
 */
package com.renvalor.ycrash.orchestrator;

import com.renvalor.util.FileUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.orchestrator.delete.DeleteIncidentMan;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Packs an incident's dumps into one zip in the archived folder of its day.
 */
public class DumpMan {

	private static final Logger s_logger = LogManager.getLogger(DumpMan.class);

	/**
	 * Zips the incident's files into archived/&lt;yyyy-M-d&gt;/&lt;de&gt;-&lt;HH-mm-ss&gt;.zip and answers the zip's path.
	 */
	public static String packDumps(HttpServletRequest request) throws IOException {
		StoreMan storeMan = StoreMan.getInstance(request);
		String storageDir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		// ts must have the form yyyy-MM-ddTHH-mm-ss. The part before T goes to LocalDate.parse and
		// the part after it names the zip, so a ts without T fails on ts[1].
		String[] ts = request.getParameter("ts").split("T");
		String archivedDir = DeleteIncidentMan.getLocalDiskDir(FileUtil.getArchivedDir(), LocalDate.parse(ts[0]), storeMan);
		File zipFile = new File(new StringBuilder(archivedDir).append(storeMan.separator()).append(request.getParameter("de"))
				.append("-").append(ts[1]).append(".zip").toString());
		// Creates the day folder when absent; opening the FileOutputStream needs it to exist.
		zipFile.getParentFile().mkdirs();
		List<String> files = new ArrayList<>();
		storeMan.getStorageHandler().listFilesRecursively(storageDir, files);
		Path root = new File(storageDir).toPath();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (String file : files) {
				// Entry names are relative to the incident folder, with backslashes turned into
				// the forward slashes zip entries use, so <dir>\gc\gc.log becomes gc/gc.log.
				zos.putNextEntry(new ZipEntry(root.relativize(new File(file).toPath()).toString().replace("\\", "/")));
				// Streams the file's bytes into the open entry, which is closed before the next
				// entry starts; the zip is only complete once the stream closes.
				Files.copy(new File(file).toPath(), zos);
				zos.closeEntry();
			}
		}
		s_logger.info("Packed " + files.size() + " files of the incident into " + zipFile);
		return zipFile.getPath();
	}
}
