/*
 * Maps each incident artifact type to its short request text (the dt parameter), its stored file
 * name and the file name it has in the agent's zip. Lookups go by request text or by agent file
 * name, and isDeviceLogs recognizes stored device files by their names.
 */
package com.renvalor.ycrash.entity;

import java.io.File;

public enum YCrashDataType {
	META_DATA("meta", "meta.txt", "meta.out"),
	/**
	 * NOTES has no agent file name, so fromAgentFileName never returns it.
	 */
	NOTES("notes", "notes.txt", null),
	GC("gc", "gc.log", "gc.log"),
	THREAD_DUMP("td", "td.txt", "threaddump.out"),
	HEAP_DUMP("hd", "hd.json", "heap_dump.out"),
	HDSUB("hdsub", "hdsub.txt", "hdsub.out"),
	/**
	 * APP_LOG has no fixed names; each log is named on its own and recognized in the agent's zip
	 * through APP_LOG_MARKER.
	 */
	APP_LOG("applog", null, null),
	TOP("top", "top.txt", "top.out"),
	NETSTAT("ns", "netstat.txt", "netstat.out"),
	DISK("df", "df.txt", "disk.out"),
	PING("ping", "ping.txt", "ping.out"),
	KERNEL("kernel", "kernel.txt", "kernel.out");

	public static final String APP_LOG_MARKER = ".appLogs.";

	private final String text;
	private final String fileName;
	private final String agentFileName;

	YCrashDataType(String text, String fileName, String agentFileName) {
		this.text = text;
		this.fileName = fileName;
		this.agentFileName = agentFileName;
	}

	public String getText() {
		return text;
	}

	public String fileName() {
		return fileName;
	}

	public String agentFileName() {
		return agentFileName;
	}

	public static YCrashDataType fromText(String text) {
		for (YCrashDataType type : values()) {
			if (type.text.equals(text)) {
				return type;
			}
		}
		// Unknown or null text gives null.
		return null;
	}

	/**
	 * The type of a file in the agent's zip: the one with that agent file name, APP_LOG for an application log.
	 */
	public static YCrashDataType fromAgentFileName(String name) {
		for (YCrashDataType type : values()) {
			if (type.agentFileName != null && type.agentFileName.equals(name)) {
				return type;
			}
		}
		// Exact agent names are checked before the marker, e.g. "gc.log" gives GC, "x.appLogs.1"
		// gives APP_LOG, and null gives null.
		return name != null && name.contains(APP_LOG_MARKER) ? APP_LOG : null;
	}

	/**
	 * True for a stored top, netstat, disk, ping or kernel file.
	 */
	public static boolean isDeviceLogs(String path) {
		// Only the last part of the path counts, e.g. "inc/top.txt" is true while "top.txt.bak" is
		// false.
		String name = new File(path).getName();
		for (YCrashDataType type : new YCrashDataType[] { TOP, NETSTAT, DISK, PING, KERNEL }) {
			if (type.fileName.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
