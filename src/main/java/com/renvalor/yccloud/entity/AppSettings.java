package com.renvalor.yccloud.entity;

import com.renvalor.entity.Response;

import javax.servlet.http.HttpServletRequest;

/**
 * Heap analysis settings; each is on when the setting of its name is "true".
 */
public enum AppSettings {
	PARALLEL_PROCESSING, ONLY_TROUBLE_SHOOT, ONLY_PERFORMANCE_REPORT;

	public Response get(HttpServletRequest request) {
		Response setting = new Response();
		setting.setStatus(Boolean.getBoolean(name()));
		return setting;
	}
}
