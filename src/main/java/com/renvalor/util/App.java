package com.renvalor.util;

public enum App {
	RCA, HEAP_HERO;

	/**
	 * The App of this deployment, from the "app" setting.
	 */
	public static App getApp() {
		String app = System.getProperty("app");
		return StringUtil.isValid(app) ? App.valueOf(app.trim()) : RCA;
	}
}
