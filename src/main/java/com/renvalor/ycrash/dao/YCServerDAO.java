package com.renvalor.ycrash.dao;

import com.renvalor.ycrash.entity.delete.YCServerIP;

import java.util.List;

public class YCServerDAO {

	public List<YCServerIP> selectAll() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
