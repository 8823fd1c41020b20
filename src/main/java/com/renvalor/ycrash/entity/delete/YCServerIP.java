package com.renvalor.ycrash.entity.delete;

public class YCServerIP {

	public String getServerIP() {
		throw new UnsupportedOperationException("Purging old incidents: schedule, per-server delete endpoint, server registry, dashboard DAOs");
	}
}
