// Stand-in for the error report SDK (com.monitor.report.core.ErrorReporter), not served by any registry.
// There is no report server: start installs nothing and no error is sent.
package com.monitor.report.core;

import android.content.Context;

import com.library.core.base.BaseCallback;

/**
 * Error reporting for the app; accepted and dropped.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static ErrorReporter init(Context context, BaseCallback callback) {
        return new ErrorReporter();
    }

    public void start() {
    }
}
