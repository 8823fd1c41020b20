/*
 * Checks that a request whose apiKey parameter differs from the apiKey system property is refused,
 * and that the refusal is written to the response as JSON with status false and the caller's
 * message.
 */
package com.renvalor.framework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class BaseAPIServletTest {

	@Test
	public void wrongKeyIsRefusedWithTheGivenMessage() throws Exception {
		System.setProperty("apiKey", "k");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("apiKey", "wrong");
		MockHttpServletResponse response = new MockHttpServletResponse();

		// isAuthorized both returns the verdict and writes the error body, so the response is read
		// only after the call.
		assertFalse(BaseAPIServlet.isAuthorized(request, response, AcceptType.JSON, "FIN", "go away").isAuthorized());
		JSONObject answer = new JSONObject(response.getContentAsString());
		assertFalse(answer.getBoolean("status"));
		assertEquals("go away", answer.getString("message"));
	}
}
