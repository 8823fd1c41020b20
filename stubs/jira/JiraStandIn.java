/*
 * Stands in for a Jira server's create-issue call (POST /rest/api/2/issue) in local tries; not part of the war.
 * Run: java stubs/jira/JiraStandIn.java PORT
 * Needs basic auth; refuses (400) a body without project key, summary or issue type; answers
 * {"key":"<project>-<n>"} with n counting up, and prints each issue it took.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JiraStandIn {

	private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
	private static final AtomicInteger s_count = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/rest/api/2/issue", JiraStandIn::handle);
		server.start();
		System.out.println("Jira stand-in listening on port " + args[0]);
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "{\"errorMessages\":[\"POST only\"]}");
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Any user and password pass in this stub as long as the decoded header holds a colon; a
		// real Jira server checks the credentials and answers 401 for wrong ones.
		if (auth == null || !auth.startsWith("Basic ")
				|| !new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).contains(":")) {
			answer(exchange, 401, "{\"errorMessages\":[\"basic auth needed\"]}");
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String project = find(body, "\"project\"\\s*:\\s*\\{[^}]*\"key\"\\s*:\\s*" + STRING);
		String summary = find(body, "\"summary\"\\s*:\\s*" + STRING);
		String type = find(body, "\"issuetype\"\\s*:\\s*\\{[^}]*\"name\"\\s*:\\s*" + STRING);
		if (project == null || summary == null || type == null) {
			answer(exchange, 400, "{\"errorMessages\":[\"project key, summary and issue type are required\"]}");
			return;
		}
		String key = project + "-" + s_count.incrementAndGet();
		System.out.println("Issue " + key + " [" + type + "] assignee=" + find(body, "\"assignee\"\\s*:\\s*\\{[^}]*\"name\"\\s*:\\s*" + STRING)
				+ "\n  summary: " + summary + "\n  description: " + find(body, "\"description\"\\s*:\\s*" + STRING));
		// A real Jira server answers this call with id, key and self; this stub sends only key.
		answer(exchange, 201, "{\"key\":\"" + key + "\"}");
	}

	private static String find(String body, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(body);
		return matcher.find() && !matcher.group(1).isEmpty() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
