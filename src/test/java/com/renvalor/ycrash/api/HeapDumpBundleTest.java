/*
 * Exercises heap dump handling end to end. A bundle carrying a real heap dump of the test JVM is
 * analysed in the background and its progress queried, a non-HPROF dump sent straight to the
 * receiver leaves an error result, and the two re-pointing helpers of HDMetaData are checked.
 * hdDir and progress rebuild the incident folder and query the progress servlet from the same
 * de=host and ts.
 */
package com.renvalor.ycrash.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.ui.HDProgressListenerServlet;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.storage.StoreMan;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

public class HeapDumpBundleTest {

	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("hd").toFile();
		System.setProperty("storageDir", dir.getPath());
		System.setProperty("apiKey", "k");
		System.setProperty("test", "true");
	}

	@Test
	public void bundleHeapDumpIsAnalysedRecordedAndItsProgressAnswered() throws Exception {
		Path hprof = dir.toPath().resolve("t.hprof");
		// Dumps this JVM's own live objects, giving a genuine HPROF file for the analysis to
		// parse.
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.toString(), true);
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/yc-upload-bundle");
		req.setParameter("apiKey", "k");
		// The bundle entry heap_dump.out is itself a zip holding the dump, so the bytes are zipped
		// twice.
		req.addPart(new MockPart("bundleFile", "b.zip", zip("heap_dump.out", zip("t.hprof", Files.readAllBytes(hprof)))));
		MockHttpServletResponse res = new MockHttpServletResponse();
		new BundleUploadServlet().doPost(req, res);
		JSONObject answer = new JSONObject(res.getContentAsString());
		assertTrue(answer.getBoolean("status"));
		String ts = answer.getString("results").replaceAll(".*ts=", "");
		String hd = hdDir(ts);
		File marker = new File(hd + "hd-analysis-in-progress.txt");
		// Analysis runs after the upload answers, so the in-progress marker is polled every 100 ms
		// for up to 30 s and then must be gone.
		long end = System.currentTimeMillis() + 30000;
		while (marker.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse(marker.exists());
		JSONObject json = new JSONObject(Files.readString(Path.of(hd, "eat", "hd.json")));
		// eatParsed and a positive recordCount show that the dump was actually read, not just
		// stored.
		assertTrue(json.getBoolean("eatParsed") && json.getLong("recordCount") > 0);
		assertTrue(new File(hd + "hd-metadata.json").isFile());

		// A type=rca query answers status false, while the reportType trs and sp queries each list
		// their completed step.
		assertFalse(progress(ts, "type", "rca").getBoolean("status"));
		assertTrue(progress(ts, "reportType", "trs").getJSONArray("data").toList().contains(HDProgressListenerServlet.EAT_COMPLETED));
		assertTrue(progress(ts, "reportType", "sp").getJSONArray("data").toList().contains(HDProgressListenerServlet.SP_COMPLETED));
		// type=delete removes the trs progress, so the repeated trs query then answers status
		// false.
		assertTrue(progress(ts, "type", "delete", "reportType", "trs").getBoolean("status"));
		assertFalse(progress(ts, "reportType", "trs").getBoolean("status"));
	}

	@Test
	public void dumpThatIsNotHprofGivesAnErrorAndRemovesTheMarker() throws Exception {
		String ts = "2020-01-02T03-04-05";
		// The assertions follow doPost with no wait, so synch=true must have the work finished
		// within the call.
		MockHttpServletRequest req = request(ts, "apiKey", "k", "Content-Encoding", "ZIP", "rawFileName", "heap_dump.out",
				"synch", "true");
		req.setContent(zip("x.hprof", "not a heap dump".getBytes()));
		new YCReceiverServletHeap2().doPost(req, new MockHttpServletResponse());
		String hd = hdDir(ts);
		// The analysis error must mention HPROF, yet the metadata is still written and the marker
		// removed on this failure.
		assertTrue(new JSONObject(Files.readString(Path.of(hd, "eat", "hd.json"))).getString("error").contains("HPROF"));
		assertTrue(new File(hd + "hd-metadata.json").isFile());
		assertFalse(new File(hd + "hd-analysis-in-progress.txt").exists());
	}

	@Test
	public void reInitializeRepointsTheLocalAndStoragePathsAtTheConvertedFile() {
		String a = dir + "/a/";
		for (String name : new String[] { "d.hprof-convJava.hprof", "d.hprof.phd" }) {
			// A fresh HDMetaData is built on each pass, so the second helper never sees paths
			// changed by the first.
			HDMetaData md = new HDMetaData(a + "d.out", a + "d.hprof", "s/d.hprof");
			md.setHDFileName("d.hprof");
			md.setHDCompressedFileName("d.out");
			md.setS3CompressedFilePath("s/d.out");
			if (name.endsWith(".phd")) {
				HDMetaData.reInitializePHDPath(md, new MockHttpServletRequest());
			} else {
				HDMetaData.reInitializeAndroidPath(md, new MockHttpServletRequest());
			}
			// Both helpers keep the folder and swap in the converted name, such as
			// .../a/d.hprof.phd and s/d.hprof.phd, while the compressed paths become d.zip in
			// place of d.out.
			assertEquals(a + name, md.getLocalFilePath());
			assertEquals("s/" + name, md.getS3FilePath());
			assertEquals(a + "d.zip", md.getLocalCompressedFilePath());
			assertEquals("s/d.zip", md.getS3CompressedFilePath());
		}
	}

	private static MockHttpServletRequest request(String ts, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setParameter("de", "host");
		req.setParameter("ts", ts);
		for (int i = 0; i < params.length; i += 2) {
			req.setParameter(params[i], params[i + 1]);
		}
		return req;
	}

	private static String hdDir(String ts) {
		// The hd/ folder under the incident's RCA folder on the local disk holds the analysis
		// output and the marker.
		return StoreMan.getLocalDisk().computeStorageDir(request(ts), Workflow.RCA).append("hd/").toString();
	}

	private static JSONObject progress(String ts, String... params) throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		new HDProgressListenerServlet().doGet(request(ts, params), res);
		return new JSONObject(res.getContentAsString());
	}

	private static byte[] zip(String name, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(content);
		}
		return bytes.toByteArray();
	}
}
