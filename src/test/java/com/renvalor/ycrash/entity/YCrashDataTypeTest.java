/*
 * Checks how YCrashDataType.fromAgentFileName maps agent file names: threaddump.out to
 * THREAD_DUMP, names like x.appLogs.server.log to APP_LOG, and unknown names to null.
 */
package com.renvalor.ycrash.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class YCrashDataTypeTest {

	@Test
	public void agentFileNames() {
		assertEquals(YCrashDataType.THREAD_DUMP, YCrashDataType.fromAgentFileName("threaddump.out"));
		assertEquals(YCrashDataType.APP_LOG, YCrashDataType.fromAgentFileName("x.appLogs.server.log"));
		assertNull(YCrashDataType.fromAgentFileName("readme.txt"));
	}
}
