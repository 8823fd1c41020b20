package com.renvalor.ycrash.parser;

import com.renvalor.ycrash.entity.notes.Notes;

import java.util.List;

public class NotesParser {

	public enum ErrorType {
		IC, JC, DC, AC, APPLOG_ERROR, HEAP_ERROR;

		public String getError() {
			return name();
		}
	}

	/**
	 * Reads the notes' key=value lines in order, so the last value of a key wins.
	 */
	public static Notes parse(List<String> lines) {
		Notes notes = new Notes();
		for (String line : lines) {
			int index = line.indexOf('=');
			if (index > 0) {
				notes.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
		return notes;
	}
}
