/*
 * Checks that NotesParser keeps the last value of each key: tags keep their commas and spaces, and
 * APPLOG_ERROR ending at 0 gives false, ending at 3 true.
 */
package com.renvalor.ycrash.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.ycrash.entity.notes.Notes;

import java.util.Arrays;

import org.junit.Test;

public class NotesParserTest {

	@Test
	public void lastValueOfAKeyWins() {
		Notes notes = NotesParser.parse(Arrays.asList("tags=a", "APPLOG_ERROR=2", "tags=manual upload,b", "APPLOG_ERROR=0"));
		assertEquals("manual upload,b", notes.getTags());
		assertFalse(notes.isAppError());
		assertTrue(NotesParser.parse(Arrays.asList("APPLOG_ERROR=0", "APPLOG_ERROR=3")).isAppError());
	}
}
