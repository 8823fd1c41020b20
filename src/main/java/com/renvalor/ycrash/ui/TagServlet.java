/*
 * Appends the posted tags, as one line tags=<value>, to the notes file of the request's RCA
 * incident and answers a JSON Response. A request is refused, with a message and no status set,
 * when tight security is on and its CSRF token fails, or when the tags fail the input check.
 */
package com.renvalor.ycrash.ui;

import com.google.gson.Gson;
import com.renvalor.entity.Response;
import com.renvalor.util.SecurityUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the request's tags to its incident's notes.
 */
@SuppressWarnings("serial")
public class TagServlet extends HttpServlet {

	public static final String TAGS = "tags";
	public static final String INVALID_TAGS_MSG = "Tag(s) are not valid";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Response res = new Response();
		// The CSRF token is checked only under tight security; otherwise every request goes
		// straight to the tags check.
		if (SecurityUtil.isTightSecure(request)
				&& !SecurityUtil.isCSRFRequest(request, request.getParameter(SecurityUtil.YC_CSRF_TOKEN))) {
			res.setMessage("Sorry! Invalid request.");
		} else if (!SecurityUtil.isSecureInput(request.getParameter(TAGS))) {
			res.setMessage(INVALID_TAGS_MSG);
		} else {
			StoreMan storeMan = StoreMan.getInstance(request);
			// computeStorageDir returns a builder that the next line appends to, so the notes path
			// is the incident folder followed by the notes file name.
			StringBuilder storageDir = storeMan.computeStorageDir(request, Workflow.RCA);
			storeMan.createOrAppend(storageDir.append(YCrashDataType.NOTES.fileName()).toString(),
					Arrays.asList(TAGS + "=" + request.getParameter(TAGS)));
			res.setStatus(true);
		}
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(new Gson().toJson(res));
		out.flush();
	}
}
