/*
 * Holds one organization ID string with a plain getter and setter.
 */
package com.renvalor.entity;

public class Org {

	private String orgId;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
