/*
 * Drives BundleUploadServlet with in-memory zip bundles under a temporary storage folder and
 * apiKey k. One test uploads a full agent bundle and checks where each file lands, what the notes
 * and the app-log error summary hold, and that an archive appears. The other test checks three
 * refusals. The storageDir and apiKey properties are JVM-wide, so they are set once before any
 * test runs.
 */
package com.renvalor.ycrash.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.util.FileUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.orchestrator.delete.DeleteIncidentMan;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

public class BundleUploadServletTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("storageDir", Files.createTempDirectory("bundle-test").toString());
		System.setProperty("apiKey", "k");
	}

	/**
	 * Takes alternating entry names and contents; an odd count throws on the last name's missing
	 * content.
	 */
	static byte[] zip(String... nameAndContent) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			for (int i = 0; i < nameAndContent.length; i += 2) {
				zos.putNextEntry(new ZipEntry(nameAndContent[i]));
				zos.write(nameAndContent[i + 1].getBytes());
			}
		}
		return bytes.toByteArray();
	}

	static JSONObject upload(byte[] zip, String tags) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/yc-upload-bundle");
		request.setParameter("apiKey", "k");
		request.setParameter("tags", tags);
		// The bundle goes in as the multipart part named bundleFile.
		request.addPart(new MockPart("bundleFile", "bundle.zip", zip));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new BundleUploadServlet().doPost(request, response);
		return new JSONObject(response.getContentAsString());
	}

	@Test
	public void bundleIsStoredTaggedAndFinished() throws Exception {
		JSONObject answer = upload(zip("agent/meta.out", "hostName=web01\njavaVersion=17\n", "agent/gc.log", "pause",
				"agent/threaddump.out", "\"main\"", "agent/top.out", "top", "agent/x.appLogs.server.log",
				"10:00 ERROR Connection refused\n10:01 ERROR Disk full\n10:02 ERROR Disk full\n"), "a,b");

		assertTrue(answer.getBoolean("status"));
		assertEquals(BundleUploadServlet.SUCCESS_MSG, answer.getString("message"));
		String results = answer.getString("results");
		assertTrue(results, results.startsWith("http://localhost:80/yc-report.jsp?de=host&ts="));
		MockHttpServletRequest incident = new MockHttpServletRequest();
		incident.setParameter("de", "host");
		// The ts value at the end of the report link, together with de=host, rebuilds the
		// incident's RCA folder.
		incident.setParameter("ts", results.substring(results.indexOf("ts=") + 3));
		String dir = StoreMan.getInstance(incident).computeStorageDir(incident, Workflow.RCA).toString();
		for (String file : new String[] { "meta.txt", "gc.log", "td.txt", "top.txt", "logs/server.log" }) {
			assertTrue(file, new File(dir, file).isFile());
		}
		String notes = new String(Files.readAllBytes(new File(dir, "notes.txt").toPath()));
		// The tags are stored after manual upload, and the counter block must appear in exactly
		// this order.
		assertTrue(notes, notes.contains("tags=manual upload,a,b\n") && notes.contains("IC=3\nJC=3\nDC=1\nAC=1\n")
				&& notes.contains("APPLOG_ERROR=1"));
		String errors = new String(Files.readAllBytes(new File(dir, YCFinServlet.APPLOG_RESPONSE_JSON).toPath()));
		// The two Disk full lines fold into one entry with count 2, listed after Connection
		// refused with count 1.
		assertTrue(errors, errors.contains("{\"error\":\"Connection refused\",\"count\":1},{\"error\":\"Disk full\",\"count\":2}"));
		String[] ts = incident.getParameter("ts").split("T");
		// The archive is named host-<time>.zip inside the archived folder for the incident's day,
		// with both parts split from ts at T.
		File packed = new File(DeleteIncidentMan.getLocalDiskDir(FileUtil.getArchivedDir(), LocalDate.parse(ts[0]), StoreMan.getLocalDisk()),
				"host-" + ts[1] + ".zip");
		// The archive may appear after the response returns, so this waits for up to 50 polls of
		// 100 ms, five seconds in all.
		for (int i = 0; i < 50 && !packed.isFile(); i++) {
			Thread.sleep(100);
		}
		assertTrue(packed.getPath(), packed.isFile());
	}

	@Test
	public void refusedUploads() throws Exception {
		JSONObject empty = upload(zip(), "a");
		assertFalse(empty.getBoolean("status"));
		assertEquals(BundleUploadServlet.ERROR_MSG, empty.getString("message"));
		JSONObject notAgent = upload(zip("readme.txt", "hi"), "a");
		assertEquals(BundleUploadServlet.NOT_AGENT_FILE_ERROR_MSG, notAgent.getString("message"));
		JSONObject script = upload(zip("gc.log", "pause"), "<script>");
		assertFalse(script.getBoolean("status"));
		assertEquals("Tag(s) are not valid", script.getString("message"));
	}
}
