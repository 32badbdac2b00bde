package com.jaltelio.QDReader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltelio.QDReader.component.api.Urls;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the job tests: points the app at the stand-in server and lets its threads and handlers run. */
public final class TestHosts {

    private TestHosts() {
    }

    /** Sets every host of Urls to base and rebuilds the URLs, as the debug host screen does. */
    public static void pointAt(String base) {
        Urls.webHostUrl = base;
        Urls.payHostUrl = base;
        Urls.mobileHostUrl = base;
        Urls.acsHostUrl = base;
        Urls.mobileSiteUrl = base;
        Urls.apiHostUrl = base;
        Urls.druidHostUrl = base;
        Urls.braveHostUrl = base;
        Urls.initUrls(true);
    }

    /** Runs the main looper (and lets worker threads run) until done answers true; false after 30 s (a loaded machine runs slower). */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
