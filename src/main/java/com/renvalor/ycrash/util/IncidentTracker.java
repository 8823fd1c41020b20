/*
 * Holds seven int counters per incident in a process-wide map keyed by the request's RCA storage
 * folder path. setIC replaces the whole entry and getIC looks up the same key, so both calls must
 * see request parameters that resolve to the same folder.
 */
package com.renvalor.ycrash.util;

import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.storage.StoreMan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the counters of each incident folder in memory.
 */
public class IncidentTracker {

	/**
	 * ConcurrentHashMap lets requests on different threads read and write entries at once; the map
	 * lives only in this JVM's memory.
	 */
	private static final Map<String, IncidentTracker> s_trackers = new ConcurrentHashMap<>();

	private final int IC, DC, JC, GC, TD, HD, AL;

	private IncidentTracker(int IC, int DC, int JC, int GC, int TD, int HD, int AL) {
		this.IC = IC;
		this.DC = DC;
		this.JC = JC;
		this.GC = GC;
		this.TD = TD;
		this.HD = HD;
		this.AL = AL;
	}

	private static String key(HttpServletRequest request) {
		return StoreMan.getInstance(request).computeStorageDir(request, Workflow.RCA).toString();
	}

	/**
	 * The counters tracked for the request's incident; all 0 when none are.
	 */
	public static IncidentTracker getIC(HttpServletRequest request, StoreMan storeMan) {
		// The zero-filled default is built on each miss and not stored, so later getIC calls keep
		// missing until setIC runs.
		return s_trackers.getOrDefault(key(request), new IncidentTracker(0, 0, 0, 0, 0, 0, 0));
	}

	public static void setIC(int IC, int DC, int JC, int GC, int TD, int HD, int AL, HttpServletRequest request) {
		s_trackers.put(key(request), new IncidentTracker(IC, DC, JC, GC, TD, HD, AL));
	}

	public int getIC() {
		return IC;
	}

	public int getDC() {
		return DC;
	}

	public int getJC() {
		return JC;
	}

	public int getGC() {
		return GC;
	}

	public int getTD() {
		return TD;
	}

	public int getHD() {
		return HD;
	}

	public int getAL() {
		return AL;
	}
}
