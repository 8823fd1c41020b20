package com.renvalor.ycrash.dao.delete;

import com.renvalor.ycrash.entity.delete.YCAdminIncidentDelete;

import java.util.List;

public class YCAdminIncidentDeleteDAO {

	public List<YCAdminIncidentDelete> selectAll() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
