package com.renvalor.ycrash.entity.delete;

/**
 * One row of yc_server: a server's "host-port".
 */
public class YCServerIP {

	private final String serverIP;

	public YCServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public String getServerIP() {
		return serverIP;
	}
}
