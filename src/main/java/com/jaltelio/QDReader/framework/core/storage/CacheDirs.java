package com.jaltelio.QDReader.framework.core.storage;

import com.jaltelio.QDReader.framework.core.AppHolder;

import java.io.File;

/**
 * Folders of the framework's own files. Each is created when asked for and ends with '/'.
 */
public class CacheDirs {

    /** The OkHttp response cache, inside the app's private cache folder. */
    public static String getHttpCachePath() {
        File dir = new File(AppHolder.getApplication().getCacheDir(), "http");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
