/*
 * Static wrappers over android.util.Log under one tag. error writes at error level and log at
 * warning level, both with the stack trace.
 */
package com.ixlefen.pay.core.app;

import android.util.Log;

/** The pay module's log, under the tag "YWPay". */
public class AppLogger {
	private static final String TAG = "YWPay";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}

	public static void log(Throwable e) {
		Log.w(TAG, e.getMessage(), e);
	}
}
