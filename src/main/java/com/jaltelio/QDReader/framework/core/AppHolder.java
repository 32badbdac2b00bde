package com.jaltelio.QDReader.framework.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own. It is null until the
 * Application (or a service in its own process) calls setApplication.
 */
public class AppHolder {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
