/*
 * Calls YCFinServlet directly with web01 and a fixed ts under a temporary storage folder, checking
 * one case where the FIN deletes the incident and one where a wrong apiKey is refused.
 */
package com.renvalor.ycrash.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class YCFinServletTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("storageDir", Files.createTempDirectory("fin-test").toString());
		System.setProperty("apiKey", "k");
	}

	private static MockHttpServletRequest finRequest(String apiKey) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/yc-fin");
		request.setParameter("apiKey", apiKey);
		request.setParameter("de", "web01");
		request.setParameter("ts", "2026-01-02T03-04-05");
		return request;
	}

	@Test
	public void incidentWithOnlyAnM3TagIsDeleted() throws Exception {
		MockHttpServletRequest request = finRequest("k");
		StoreMan storeMan = StoreMan.getInstance(request);
		String dir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		// A notes.txt holding only tags=HIGH_CPU is the case where the FIN takes no action.
		storeMan.create(dir + "notes.txt", Arrays.asList("tags=HIGH_CPU"));
		MockHttpServletResponse response = new MockHttpServletResponse();

		new YCFinServlet().doPost(request, response);

		// The answer is plain text, not JSON, and the whole incident folder is gone afterwards.
		assertEquals("No action needed!", response.getContentAsString());
		assertFalse(new File(dir).exists());
	}

	@Test
	public void wrongKeyIsNotAuthorized() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new YCFinServlet().doPost(finRequest("wrong"), response);
		// The refusal text is searched for rather than matched exactly, since other content of the
		// answer surrounds it.
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("Not Authorized to access the API"));
	}
}
