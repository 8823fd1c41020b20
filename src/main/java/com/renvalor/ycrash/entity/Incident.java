package com.renvalor.ycrash.entity;

import com.renvalor.ycrash.entity.metadata.MetaData;
import com.renvalor.ycrash.entity.notes.Notes;

public class Incident {

	private MetaData metaData;
	private Notes notes;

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
		throw new UnsupportedOperationException("Compare two incidents page (CompareToolServlet)");
	}
}
