package com.renvalor.framework.servlet;

import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.orchestrator.delete.DeleteIncidentMan;
import com.renvalor.ycrash.ui.delete.AutoDeleteIncidentsServlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LCFilter implements Filter {

	private static final Logger s_logger = LogManager.getLogger(LCFilter.class);

	private static final String DEFAULT_HOST_PORT = "localhost-8080";
	private static volatile String s_hostPort;

	/**
	 * No licence can be validated here, so this always answers false.
	 */
	public static boolean isyCrashLicense() {
		return false;
	}

	/**
	 * This server's "host-port", from the first request the filter passed.
	 */
	public static String getHostPort() {
		return s_hostPort != null ? s_hostPort : DEFAULT_HOST_PORT;
	}

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		if (s_hostPort == null) {
			recordServer((HttpServletRequest) request);
		}
		chain.doFilter(request, response);
	}

	/**
	 * On the first request: this server's host-port joins the server list, and saved auto delete settings start
	 * the daily purge.
	 */
	private static synchronized void recordServer(HttpServletRequest request) {
		if (s_hostPort != null) {
			return;
		}
		s_hostPort = request.getServerName() + "-" + request.getServerPort();
		DeleteIncidentMan.preseveServerIP(s_hostPort, request);
		try {
			if (AutoDeleteIncidentsServlet.getAutoFreqData() != null) {
				DeleteIncidentMan.startCRONJob(request);
			}
		} catch (Exception e) {
			s_logger.error("Failed to start the auto delete job: " + ExceptionUtil.getDetails(e));
		}
	}
}
