/*
 * Holds process-wide static reader state: a cloud-ready flag, a cloud-enabled flag, and last check
 * and last sync timestamps, all read and written through static accessors. reset() puts all four
 * back to the same values the field initializers give.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;

public class ReaderFlags {
	private static long lastCheckTime = -1000;

	private static boolean cloudReady = false;
	private static long lastSyncTime = -1000;

	private static boolean cloudEnabled = false;

	public ReaderFlags() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
    }

	public static void reset() {
		cloudReady = false;
		lastCheckTime = -1000;
		lastSyncTime = -1000;
		cloudEnabled = false;
	}
	
	public static boolean isCloudReady() {
		return cloudReady;
	}

	public static void setCloudReady(boolean cloudReady) {
		ReaderFlags.cloudReady = cloudReady;
	}
	
	public static long getLastSyncTime() {
		return lastSyncTime;
	}

	public static void setLastSyncTime(long lastSyncTime) {
		ReaderFlags.lastSyncTime = lastSyncTime;
	}

	public static long getLastCheckTime() {
		return lastCheckTime;
	}

	public static void setLastCheckTime(long lastCheckTime) {
		ReaderFlags.lastCheckTime = lastCheckTime;
	}

	public static boolean isCloudEnabled() {
		// Returns true only when the local flag is set and CloudConfig's isPresentEnabled() also
		// returns true, so setCloudEnabled(true) alone does not enable it.
		return cloudEnabled && CloudConfig.getInstance().isPresentEnabled();
	}
	
	public static void setCloudEnabled(boolean cloudEnabled) {
		ReaderFlags.cloudEnabled = cloudEnabled;
	}

}
