package com.renvalor.ycrash.storage;

import java.io.File;
import java.util.List;

/**
 * Stores everything on this server's disk, under the "storageDir" setting.
 */
public class LocalDiskHandler {

	private static final LocalDiskHandler s_instance = new LocalDiskHandler();

	public static LocalDiskHandler getInstance() {
		return s_instance;
	}

	public String rootDir() {
		return System.getProperty("storageDir", System.getProperty("user.home") + File.separator + "yc-data");
	}

	public String ycRootDir() {
		return rootDir();
	}

	public String m3RootDir() {
		return rootDir() + separator() + "m3";
	}

	public String separator() {
		return File.separator;
	}

	public boolean isRemoteStorage() {
		return false;
	}

	public boolean doesFolderExist(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * Adds the path of every file under the folder, at any depth, to files.
	 */
	public void listFilesRecursively(String dir, List<String> files) {
		File[] children = new File(dir).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				listFilesRecursively(child.getPath(), files);
			} else {
				files.add(child.getPath());
			}
		}
	}
}
