/*
 * Carries one immutable authorized flag, the result of BaseAPIServlet.isAuthorized's API-key
 * check.
 */
package com.renvalor.framework.entity;

public class AuthData {

	private final boolean authorized;

	public AuthData(boolean authorized) {
		this.authorized = authorized;
	}

	public boolean isAuthorized() {
		return authorized;
	}
}
