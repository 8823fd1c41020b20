package com.renvalor.ycrash.entity.storage;

/**
 * Where, when and who of one incident: its organisation unit, device and timestamp.
 */
public class WhereWhenWho {

	private final String ou;
	private final String de;
	private final String ts;

	public WhereWhenWho(String ou, String de, String ts) {
		this.ou = ou;
		this.de = de;
		this.ts = ts;
	}

	public String getOu() {
		return ou;
	}

	public String getDe() {
		return de;
	}

	public String getTs() {
		return ts;
	}
}
