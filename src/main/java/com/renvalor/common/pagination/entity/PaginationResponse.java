/*
 * Carries a status flag, a total record count and a list of rows of any element type, each set
 * through its setter.
 */
package com.renvalor.common.pagination.entity;

import java.util.List;

public class PaginationResponse {

	private boolean status;
	private int recordsTotal;
	private List<?> data;

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setRecordsTotal(int recordsTotal) {
		this.recordsTotal = recordsTotal;
	}

	public void setData(List<?> data) {
		this.data = data;
	}
}
