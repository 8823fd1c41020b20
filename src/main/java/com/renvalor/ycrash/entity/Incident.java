/*
 * Holds one incident's identity, a device and a timestamp fixed at construction, plus metadata and
 * notes that are set later and may stay null.
 */
package com.renvalor.ycrash.entity;

import com.renvalor.ycrash.entity.metadata.MetaData;
import com.renvalor.ycrash.entity.notes.Notes;

/**
 * One stored incident: its device and timestamp (yyyy-MM-ddTHH-mm-ss), with its metadata and notes.
 */
public class Incident {

	private final String de;
	private final String ts;
	private MetaData metaData;
	private Notes notes;

	public Incident(String de, String ts) {
		this.de = de;
		this.ts = ts;
	}

	public String getDe() {
		return de;
	}

	public String getTs() {
		return ts;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	public Notes getNotes() {
		return notes;
	}

	public void setNotes(Notes notes) {
		this.notes = notes;
	}

	public String appName() {
		// Null until setMetaData has been given a non-null value.
		return metaData != null ? metaData.getAppName() : null;
	}
}
