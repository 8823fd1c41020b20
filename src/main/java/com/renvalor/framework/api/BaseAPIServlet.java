package com.renvalor.framework.api;

import com.google.gson.Gson;
import com.renvalor.entity.Response;
import com.renvalor.framework.entity.AuthData;
import com.renvalor.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class BaseAPIServlet extends HttpServlet {

	private static final Logger s_logger = LogManager.getLogger(BaseAPIServlet.class);
	public static final String API_KEY = "apiKey";

	/**
	 * The request's API key: the "apiKey" parameter, else the session's "apiKey" attribute.
	 */
	public static String getAPIKey(HttpServletRequest request) {
		String apiKey = request.getParameter(API_KEY);
		if (StringUtil.isValid(apiKey)) {
			return apiKey;
		}
		HttpSession session = request.getSession(false);
		return session != null ? (String) session.getAttribute(API_KEY) : null;
	}

	/**
	 * Compares the request's API key with the "apiKey" setting; on failure writes the message in the accept type's
	 * form and answers an AuthData that is not authorized.
	 */
	public static AuthData isAuthorized(HttpServletRequest request, HttpServletResponse response, AcceptType acceptType,
			String api, String errorMessage) throws IOException {
		String serverKey = System.getProperty(API_KEY);
		String apiKey = getAPIKey(request);
		if (StringUtil.isValid(serverKey) && serverKey.equals(apiKey)) {
			return new AuthData(true);
		}
		s_logger.info("Refused a request to the " + api + " API: wrong API key");
		Response res = new Response();
		res.setStatus(false);
		res.setMessage(errorMessage);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(new Gson().toJson(res));
		out.flush();
		return new AuthData(false);
	}
}
