/*
 * Wraps the count of TCP connections per connection state; the map is kept as the caller built it.
 */
package com.renvalor.ycrash.entity.netstat.analysis;

import java.util.Map;

public class NetstatAnalysisResult {

	private final Map<String, Integer> connectionsPerState;

	public NetstatAnalysisResult(Map<String, Integer> connectionsPerState) {
		this.connectionsPerState = connectionsPerState;
	}

	public Map<String, Integer> getConnectionsPerState() {
		return connectionsPerState;
	}
}
