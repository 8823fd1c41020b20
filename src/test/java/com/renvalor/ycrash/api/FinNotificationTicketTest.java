/*
 * Runs YCFinServlet and NotificationEngine against a local HTTP server that records every request,
 * checking the Jira issue a FIN posts and which notification rules fire. Every incident uses the
 * same de and ts folder, seeded with meta.txt and notes.txt before the call. fin writes a Jira
 * properties file with the chosen type and points the jiraConfig property at it.
 */
package com.renvalor.ycrash.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.ycrash.entity.NotificationRule;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.orchestrator.notification.NotificationEngine;
import com.renvalor.ycrash.storage.StoreMan;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FinNotificationTicketTest {

	/**
	 * Server handler threads add to this list while the test thread reads it, hence a
	 * copy-on-write list.
	 */
	private static final List<String> s_posts = new CopyOnWriteArrayList<>();
	private static HttpServer s_server;
	private static Path s_dir;
	private static String s_url;

	@BeforeClass
	public static void setUp() throws Exception {
		s_dir = Files.createTempDirectory("notify-test");
		System.setProperty("storageDir", s_dir.toString());
		System.setProperty("apiKey", "k");
		System.setProperty("test", "true");
		// Port 0 lets the system pick a free port, which is read back into s_url.
		s_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s_server.createContext("/", exchange -> {
			s_posts.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(exchange.getRequestBody().readAllBytes()));
			// The /down path answers 500 so that a failing webhook can be told apart; the length
			// -1 sends no body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/down") ? 500 : 200, -1);
			exchange.close();
		});
		s_server.start();
		s_url = "http://localhost:" + s_server.getAddress().getPort();
	}

	@AfterClass
	public static void tearDown() {
		// jiraConfig is JVM-wide, so it is cleared to keep it from reaching later test classes.
		System.clearProperty("jiraConfig");
		s_server.stop(0);
	}

	@Before
	public void clear() {
		s_posts.clear();
	}

	private static MockHttpServletRequest incident(String... notes) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/yc-fin");
		request.setParameter("apiKey", "k");
		request.setParameter("de", "web01");
		request.setParameter("ts", "2026-01-02T03-04-05");
		StoreMan storeMan = StoreMan.getInstance(request);
		String dir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		storeMan.create(dir + "meta.txt", Arrays.asList("appName=shop"));
		storeMan.create(dir + "notes.txt", Arrays.asList(notes));
		return request;
	}

	private static String fin(String type) throws Exception {
		Path config = s_dir.resolve("jira.properties");
		Files.write(config, Arrays.asList("url=" + s_url, "user=u", "token=t", "project-key=OPS", "type=" + type));
		System.setProperty("jiraConfig", config.toString());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new YCFinServlet().doPost(incident("tags=a"), response);
		return response.getContentAsString();
	}

	@Test
	public void finPostsOneJiraIssue() throws Exception {
		String answer = fin("BUG");
		assertTrue(answer, answer.contains("yc-report.jsp?de=web01&ts=2026-01-02T03-04-05"));
		assertEquals(1, s_posts.size());
		String post = s_posts.get(0);
		// The post must go to the issue REST path, with exactly this Basic header ahead of the
		// body.
		assertTrue(post, post.startsWith("/rest/api/2/issue Basic dTp0 "));
		// The summary joins appName from meta.txt with the de value.
		assertTrue(post, post.contains("\"summary\":\"shop running on web01 - had a problem\""));
		assertTrue(post, post.contains("report can be found here: http://localhost:80/yc-report.jsp?de=web01&ts=2026-01-02T03-04-05\""));
		// The configured type BUG arrives as the issue type name Bug.
		assertTrue(post, post.contains("\"issuetype\":{\"name\":\"Bug\"}"));
	}

	@Test
	public void typeNotATicketTypeCreatesNoTicket() throws Exception {
		String answer = fin("NOPE");
		// An unknown ticket type sends nothing, yet the FIN answer still carries the report link
		// field.
		assertTrue(answer, answer.contains("dashboardReportURL"));
		assertEquals(0, s_posts.size());
	}

	@Test
	public void onlyRulesCountedInTheNotesFire() throws Exception {
		MockHttpServletRequest request = incident("APPLOG_ERROR=2", "HEAP_ERROR=0");
		// Rules are read from the default/entity folder, one JSON object per line.
		StoreMan.getLocalDisk().create(s_dir + "/default/entity/notification-rules.json", Arrays.asList(
				"{\"name\":\"logs\",\"errorType\":\"APPLOG_ERROR\",\"webhookURL\":\"" + s_url + "/hook\"}",
				"{\"name\":\"heap\",\"errorType\":\"HEAP_ERROR\",\"webhookURL\":\"" + s_url + "/hook\"}",
				"{\"name\":\"down\",\"errorType\":\"APPLOG_ERROR\",\"webhookURL\":\"" + s_url + "/down\"}"));

		List<NotificationRule> fired = NotificationEngine.processIncident(request);

		// HEAP_ERROR=0 keeps the heap rule quiet, and both APPLOG_ERROR rules post, but only logs
		// is returned, since the down hook answered 500.
		assertEquals(1, fired.size());
		assertEquals("logs", fired.get(0).getName());
		assertEquals(2, s_posts.size());
		// The webhook post has no Authorization header, so it is logged as null, and its JSON
		// names the rule and the report link.
		assertTrue(s_posts.get(0), s_posts.get(0).startsWith("/hook null {") && s_posts.get(0).contains("\"rule\":\"logs\"")
				&& s_posts.get(0).contains("yc-report.jsp?de=web01&ts=2026-01-02T03-04-05"));
	}
}
