// Stand-in for the crash report SDK (com.tencent.feedback.eup.CrashReport), not served by any registry.
// There is no report server: nothing is installed and no crash is sent.
package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Crash reporting; the app's own uncaught-exception handler keeps working, nothing is uploaded.
 */
public final class CrashReport {
    private CrashReport() {
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static void initCrashReport(Context context) {
    }
}
