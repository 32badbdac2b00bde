/*
 * Initialises the module's logging once per process, using the stored application context as the
 * done flag.
 */
package com.qq.reader.liveshow.presenters;

import android.content.Context;

import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.utils.SxbLogImpl;

/** Sets up the module once per process: its log file. */
public class InitBusinessHelper {
    private static Context appContext;

    public static synchronized void initApp(Context context) {
        // Later calls return at once, even with another context.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        SxbLogImpl.init(appContext);
        SxbLog.i("InitBusinessHelper", "live show module initialised");
    }
}
