package com.renvalor.framework.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LCFilter implements Filter {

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
			s_hostPort = request.getServerName() + "-" + request.getServerPort();
		}
		chain.doFilter(request, response);
	}
}
