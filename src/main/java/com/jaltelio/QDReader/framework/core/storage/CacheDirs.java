package com.jaltelio.QDReader.framework.core.storage;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;

import java.io.File;

/**
 * Folders of the framework's own files. Each is created when asked for and ends with '/'.
 */
public class CacheDirs {

    /** The log folder of PathConfig. */
    public static String getLogDir() {
        return PathConfig.getLogPath();
    }

    /** The OkHttp response cache, inside the app's private cache folder. */
    public static String getHttpCachePath() {
        File dir = new File(AppHolder.getApplication().getCacheDir(), "http");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
