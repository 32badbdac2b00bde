/*
 * Holds process-wide static values: a version string, a channel string, error and retry counters,
 * and the Application, which stays null until setApplication is called.
 */
package com.ixlefen.pay.core.app;

import android.app.Application;

public class AppContext {
	public static String appVersion;
	public static String channelId;
	private static Application application;
	public static int errorCount;
	public static int retryCount;

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		AppContext.application = application;
	}
}
