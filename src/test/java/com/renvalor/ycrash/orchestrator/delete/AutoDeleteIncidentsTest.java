/*
 * Tests incident auto-delete against one temporary storage folder and an in-memory H2 database,
 * both chosen through system properties. setUp starts a local HTTP server on a free port, where
 * /delete runs DeleteIncidentsServlet on the posted body and other paths answer 200 "ok". It then
 * passes one request through LCFilter so this server is recorded as "localhost-<port>". Tests
 * rewrite the server list, make incident folders dated relative to TODAY, run the servlet, task or
 * DeleteIncidentMan, and check which folders remain and what runs were recorded. Fields, folders
 * and database rows are shared, so later tests see what earlier ones leave.
 */
package com.renvalor.ycrash.orchestrator.delete;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.renvalor.framework.servlet.LCFilter;
import com.renvalor.ycrash.dao.DBConnection;
import com.renvalor.ycrash.ui.delete.AutoDeleteIncidentsServlet;
import com.renvalor.ycrash.ui.delete.DeleteIncidentsServlet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AutoDeleteIncidentsTest {

	private static File root;
	private static int port;
	private static List<String> recorded;
	/**
	 * Taken once at class load, so every date a test builds and checks comes from the same day
	 * even if the run crosses midnight.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	@BeforeClass
	public static void setUp() throws Exception {
		root = Files.createTempDirectory("purge").toFile();
		System.setProperty("storageDir", root.getPath());
		System.setProperty("logDir", root.getPath());
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close,
		// so rows stay between tests, and INIT runs schema.sql from the classpath whenever a
		// connection opens.
		System.setProperty("dbUrl", "jdbc:h2:mem:purge;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		// This server's root answers any POST, and /delete is the endpoint servlet.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// HttpServer picks the context with the longest matching path prefix, so only paths
		// starting with /delete skip this handler.
		server.createContext("/", ex -> answer(ex, 200, "ok"));
		server.createContext("/delete", ex -> {
			MockHttpServletRequest req = new MockHttpServletRequest("POST", "/delete");
			req.setContent(ex.getRequestBody().readAllBytes());
			MockHttpServletResponse res = new MockHttpServletResponse();
			new DeleteIncidentsServlet().doPost(req, res);
			answer(ex, res.getStatus(), res.getContentAsString());
		});
		server.start();
		// Port 0 let the system choose a free port; the chosen one is read back and used in every
		// host-port string below.
		port = server.getAddress().getPort();
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setServerName("localhost");
		req.setServerPort(port);
		// firstRequestRecordsThisServer expects this filtered request to record "localhost-<port>"
		// both in yc-server.txt and in LCFilter.getHostPort.
		new LCFilter().doFilter(req, new MockHttpServletResponse(), new MockFilterChain());
		// Read at once, because later servers calls overwrite this same file.
		recorded = Files.readAllLines(new File(root, "default/entity/yc-server.txt").toPath());
	}

	private static void answer(HttpExchange ex, int status, String body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length());
		ex.getResponseBody().write(body.getBytes());
		ex.close();
	}

	private static File incident(String ou, LocalDate day) {
		// Makes an incident folder for that day in the layout ou/yyyy/MM/dd/host/yc/10-00-00,
		// creating any missing parents.
		File dir = new File(root, ou + "/" + day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + "/host/yc/10-00-00");
		dir.mkdirs();
		return dir;
	}

	private static void servers(String... hostPorts) throws Exception {
		// Replaces the whole list, one host-port per line, which decides whether this server
		// counts as active.
		Files.write(new File(root, "default/entity/yc-server.txt").toPath(), Arrays.asList(hostPorts));
	}

	private static JSONObject post(String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/yc-auto-delete");
		// Arguments must come as name, value pairs; an odd count throws on the last name.
		for (int i = 0; i < params.length; i += 2) {
			req.setParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse res = new MockHttpServletResponse();
		new AutoDeleteIncidentsServlet().doPost(req, res);
		return new JSONObject(res.getContentAsString());
	}

	private static AutoDeleteFrequencyData freq(String json) {
		return new Gson().fromJson(json, AutoDeleteFrequencyData.class);
	}

	@Test
	public void firstRequestRecordsThisServer() {
		assertEquals(Arrays.asList("localhost-" + port), recorded);
		assertEquals("localhost-" + port, LCFilter.getHostPort());
	}

	@Test
	public void savedSettingsPurgeOldDaysOnSchedule() throws Exception {
		servers("localhost-" + port);
		File old = incident("default", TODAY.minusDays(30));
		File fresh = incident("default", TODAY);
		// Retention 7 days with a run time of 00:00: the 30-day-old folder should go and today's
		// stay once the scheduled run has happened.
		assertTrue(post("incidentRetentionPeriodInDays", "7", "runJobAt", "00:00").getBoolean("status"));
		assertEquals("7", AutoDeleteIncidentsServlet.getAutoFreqData().getIncidentRetentionPeriodInDays());
		// Three ".." steps up from today's host/yc/10-00-00 folder reach the day folder, so the
		// record is expected at default/yyyy/MM/dd/yc-delete-incident-by-server.txt for today.
		File run = new File(fresh, "../../../yc-delete-incident-by-server.txt");
		// Polls at most 100 times at 100 ms, about 10 seconds, because the purge runs on its
		// schedule; if no record appears, the reads below fail.
		for (int i = 0; i < 100 && !run.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(old.exists());
		assertTrue(fresh.exists());
		JSONObject record = new JSONObject(Files.readAllLines(run.toPath()).get(0));
		assertTrue(record.getString("deleted_incidents").contains(TODAY.minusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
	}

	@Test
	public void rangeIsDeletedThroughEachServersDelete() throws Exception {
		servers("localhost-" + port);
		File first = incident("default", TODAY.minusDays(100));
		File last = incident("default", TODAY.minusDays(99));
		File after = incident("default", TODAY.minusDays(98));
		// Dates go in as yyyy-MM-dd from LocalDate.toString; the range runs from 100 to 99 days
		// ago.
		assertTrue(post("startDate", TODAY.minusDays(100).toString(), "endDate", TODAY.minusDays(99).toString()).getBoolean("status"));
		// Both end days are gone and the day after is kept, so the range includes its start and
		// end.
		assertFalse(first.exists() || last.exists());
		assertTrue(after.exists());
		// A bad date is refused by /delete, and the outcome says so.
		assertFalse(post("startDate", "May 1", "endDate", "May 2").getBoolean("status"));
	}

	@Test
	public void onlyThisServerIsActiveAndPurges() throws Exception {
		// Listed second, after another entry, this server still counts as active.
		servers("localhost-1", "localhost-" + port);
		assertTrue(DeleteIncidentMan.isServerActive("http"));
		servers("127.0.0.1-" + port);
		assertFalse(DeleteIncidentMan.isServerActive("http"));
		File old = incident("default", TODAY.minusDays(30));
		new AutoDeleteIncidentsTask("http", freq("{\"incidentRetentionPeriodInDays\":\"7\"}")).run();
		// An inactive server skips the purge, so the 30-day-old folder survives a 7-day retention.
		assertTrue(old.exists());
	}

	@Test
	public void dashboardAppliesEachOrgsFrequency() throws Exception {
		File a = incident("a", TODAY.minusDays(30));
		File b = incident("b", TODAY.minusDays(30));
		try (Connection con = DBConnection.get()) {
			// Registers this server and gives org a 7 days and org b 60 days, so only a's
			// 30-day-old incident is past its limit.
			con.createStatement().execute("INSERT INTO yc_server VALUES ('localhost-" + port + "');"
					+ "INSERT INTO yc_admin_incident_delete VALUES ('a', '{\"incidentRetentionPeriodInDays\":\"7\"}'),"
					+ "('b', '{\"incidentRetentionPeriodInDays\":\"60\"}')");
			// As dashboard, the task takes each org's settings from the database, since its own
			// settings argument is null; finally clears the property for later tests.
			System.setProperty("instanceType", "dashboard");
			new AutoDeleteIncidentsTask("http", null).run();
			assertFalse(a.exists());
			assertTrue(b.exists());
			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM yc_delete_incident_by_server WHERE server_ip = 'localhost-" + port + "'");
			rs.next();
			// One run row per org for this server, hence 2.
			assertEquals(2, rs.getInt(1));
		} finally {
			System.clearProperty("instanceType");
		}
	}

	@Test
	public void failedRunIsLogged() {
		// "x" is not a number of hours; the test only requires run to return without throwing.
		new AutoDeleteIncidentsTask("http", freq("{\"localTempRetentionPeriodInHours\":\"x\"}")).run();
	}

	@Test
	public void malformedRunJobAtKeepsDefaults() throws Exception {
		// getCalendar is private and static, hence reflection and the null receiver on invoke.
		Method m = DeleteIncidentMan.class.getDeclaredMethod("getCalendar", AutoDeleteFrequencyData.class);
		m.setAccessible(true);
		// "7" holds no colon, so the default hour 23 and minute 59 both stay.
		Calendar one = (Calendar) m.invoke(null, freq("{\"runJobAt\":\"7\"}"));
		assertEquals(23, one.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, one.get(Calendar.MINUTE));
		// Hour and minute are parsed apart: 10 is used while "xx" leaves the default 59.
		Calendar badMinute = (Calendar) m.invoke(null, freq("{\"runJobAt\":\"10:xx\"}"));
		assertEquals(10, badMinute.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, badMinute.get(Calendar.MINUTE));
	}
}
