package com.renvalor.ycrash.entity.df;

/**
 * One mount of the disk usage output and its use%.
 */
public class DFData {

	private final String mount;
	private final String usePercent;

	public DFData(String mount, String usePercent) {
		this.mount = mount;
		this.usePercent = usePercent;
	}

	public String getMount() {
		return mount;
	}

	public String getUsePercent() {
		return usePercent;
	}
}
