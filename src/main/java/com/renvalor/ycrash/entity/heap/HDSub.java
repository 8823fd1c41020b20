package com.renvalor.ycrash.entity.heap;

import java.util.Map;

/**
 * The class histogram's total and its first rows: bytes per class, largest first.
 */
public class HDSub {

	private final String totalInstances;
	private final String totalBytes;
	private final Map<String, String> bytesPerClass;

	public HDSub(String totalInstances, String totalBytes, Map<String, String> bytesPerClass) {
		this.totalInstances = totalInstances;
		this.totalBytes = totalBytes;
		this.bytesPerClass = bytesPerClass;
	}

	public String getTotalInstances() {
		return totalInstances;
	}

	public String getTotalBytes() {
		return totalBytes;
	}

	public Map<String, String> getBytesPerClass() {
		return bytesPerClass;
	}
}
