package com.ixlefen.pay.core.app;

import android.app.Application;

import java.io.File;

/** Files of the pay module, under the application's cache directory. */
public class AppStorage {
	/** The HTTP cache directory; the system temp directory until PaySdk.init has run. */
	public static String cacheDir() {
		Application app = AppContext.getApplication();
		File dir = app != null ? new File(app.getCacheDir(), "ywpay") : new File(System.getProperty("java.io.tmpdir"), "ywpay");
		dir.mkdirs();
		return dir.getPath();
	}
}
