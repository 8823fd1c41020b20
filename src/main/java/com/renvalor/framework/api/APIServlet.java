/*
 * Exposes BaseAPIServlet's static helpers and servlet behaviour under a concrete name, adding
 * nothing.
 */
package com.renvalor.framework.api;

@SuppressWarnings("serial")
public class APIServlet extends BaseAPIServlet {
}
