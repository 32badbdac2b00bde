package com.jaltelio.QDReader.framework.core;

import android.app.Application;

/**
 * The Application held by AppHolder, under the names its callers use.
 */
public class ApplicationContext {

    public static Application getInstance() {
        return AppHolder.getApplication();
    }

    public static Application getApplication() {
        return AppHolder.getApplication();
    }
}
