/*
 * Tests incident comparison end to end. Two bundles whose figures grow with n are uploaded through
 * BundleUploadServlet, each gets a heap analysis JSON in its incident folder, and
 * CompareToolServlet compares their report URLs section by section in its CompareReport. Further
 * tests check that a baseline holding a script tag is forwarded to the error page, and that
 * ReportBuilder.process leaves top, GC and heap results null for an incident without files. setUp
 * points storage at a fresh temp folder and sets the apiKey each upload sends.
 */
package com.renvalor.ycrash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.ycrash.api.BundleUploadServlet;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashResult;
import com.renvalor.ycrash.entity.compare.CompareReport;
import com.renvalor.ycrash.entity.compare.CompareRow;
import com.renvalor.ycrash.orchestrator.ReportBuilder;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

public class CompareToolServletTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("storageDir", Files.createTempDirectory("compare").toString());
		System.setProperty("apiKey", "k");
		System.setProperty("test", "true");
	}

	@Test
	public void comparesTwoUploadedIncidents() throws Exception {
		String baseline = upload(1);
		// Waits over a second so the benchmark's timestamp, kept to the second, differs from the
		// baseline's.
		Thread.sleep(1100);
		String benchmark = upload(2);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("baseline", baseline);
		request.setParameter("benchmark", benchmark);
		new CompareToolServlet().doProcess(request, new MockHttpServletResponse());

		CompareReport report = (CompareReport) request.getAttribute(CompareToolServlet.RESULT);
		// Baseline fields read "date time | app | host", with "shop" from appName in meta.out.
		assertTrue(report.getBaseLineFields().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| shop \\| host"));
		assertTrue(report.getHdBenchmarkReportURL().contains("yc-report-hd.jsp?de=host"));
		// "yc-report.jsp?" is 14 characters, so the parameters are the "de=..&ts=.." rest of the
		// URL.
		assertEquals(baseline.substring(14), report.getBaseLineParameters());
		// Each row gives section, row label and expected "baseline|benchmark"; the baseline used
		// n=1 and the benchmark n=2, so disk Use% n0% gives 10%|20% and n GC pauses of 3.000 ms
		// total 3.000|6.000.
		String[][] rows = { { "Network", "ESTABLISHED", "1|2" }, { "Ping", null, "1.000 ms|2.000 ms" },
				{ "Processes", "Load average", "1.00, 0.40|2.00, 0.40" }, { "Storage", "/", "10%|20%" },
				{ "GC", "Total pause time (ms)", "3.000|6.000" }, { "Threads", "RUNNABLE", "1|2" },
				{ "Heap", "problemsCount", "1|2" }, { "Class histogram", "[B", "100|200" },
				{ "Kernel", "vm.swappiness", "1|2" } };
		for (String[] row : rows) {
			// The section name is the failure message; a missing label yields null and fails the
			// compare.
			assertEquals(row[0], row[2], find(report.getSections().get(row[0]).getRows(), row[1]));
		}
	}

	@Test
	public void refusesScriptInBaseline() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("baseline", "yc-report.jsp?de=<script>alert(1)</script>");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new CompareToolServlet().doProcess(request, response);
		// A script tag in the baseline forwards to the error page with a fixed message and builds
		// no report.
		assertEquals("/yc-error.jsp", response.getForwardedUrl());
		assertEquals("Sorry! This page is disabled for security reasons.", request.getAttribute("errorMsg"));
		assertNull(request.getAttribute(CompareToolServlet.RESULT));
	}

	@Test
	public void missingFilesLeaveTheirPartsNull() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Nothing was uploaded under de "none", so each result whose file is missing stays null
		// instead of failing.
		request.setParameter("de", "none");
		request.setParameter("ts", "2026-01-02T03-04-05");
		YCrashResult result = ReportBuilder.process(request, null);
		assertNull(result.getTopResult());
		assertNull(result.getGcResult());
		assertNull(result.getHeapResult());
	}

	private static String find(List<CompareRow> rows, String label) {
		for (CompareRow row : rows) {
			// A null label matches only a row whose label is null, as the Ping row's is.
			if (label == null ? row.getLabel() == null : label.equals(row.getLabel())) {
				return row.getData().getBaseline() + "|" + row.getData().getBenchmark();
			}
		}
		return null;
	}

	// Uploads a bundle whose figures grow with n, and its heap analysis JSON; answers yc-report.jsp?de=..&ts=..
	private static String upload(int n) throws Exception {
		// Figures scale with n: n ESTABLISHED connections, n GC pauses, n RUNNABLE threads, load
		// average n.00, ping n.0 ms, swappiness n and n00 bytes of [B.
		Map<String, String> files = Map.of("meta.out", "hostName=h\nappName=shop",
				"top.out", "top - 10:00:00 up 1 day,  load average: " + n + ".00, 0.40\n",
				"netstat.out", "tcp 0 0 10.0.0.1:22 10.0.0.2:5000 ESTABLISHED\n".repeat(n),
				"disk.out", "Filesystem 1K-blocks Used Available Use% Mounted on\n/dev/sda1 100 50 50 " + n + "0% /",
				"ping.out", "64 bytes from 1.2.3.4: icmp_seq=1 time=" + n + ".0 ms",
				"kernel.out", "vm.swappiness = " + n,
				"gc.log", "[1.2s][info][gc] GC(0) Pause Young (Normal) 24M->3M(256M) 3.000ms\n".repeat(n),
				"threaddump.out", "\"main\" #1 prio=5\n   java.lang.Thread.State: RUNNABLE\n".repeat(n),
				"hdsub.out", "   1:  5  " + n + "00  [B (java.base@17)\nTotal 5 " + n + "00");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, String> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue().getBytes());
			}
		}
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/yc-upload-bundle");
		request.setParameter("apiKey", "k");
		// The zip goes as the multipart part bundleFile, with apiKey matching the property from
		// setUp.
		request.addPart(new MockPart("bundleFile", "bundle.zip", bytes.toByteArray()));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new BundleUploadServlet().doProcess(request, response);
		// Only the query after the first "?" of the answer's "results" URL is kept and put behind
		// yc-report.jsp?.
		String url = "yc-report.jsp?" + new JSONObject(response.getContentAsString()).getString("results").split("\\?")[1];
		// problemsCount n becomes the Heap row 1|2.
		write(incidentDir(url) + "hd/eat/hd.json", "{\"problemsCount\":" + n + "}");
		return url;
	}

	private static String incidentDir(String url) {
		// The URL is turned back into a request and resolved to its RCA incident folder, whose
		// path ends with a separator, so hd/eat/hd.json can be appended directly.
		return StoreMan.getLocalDisk().computeStorageDir(CompareToolServlet.buildHttpRequest(url, new MockHttpServletRequest()),
				Workflow.RCA).toString();
	}

	private static void write(String path, String text) {
		// Writes the bytes at that path through the local-disk store.
		StoreMan.getLocalDisk().create(path, text.getBytes());
	}
}
