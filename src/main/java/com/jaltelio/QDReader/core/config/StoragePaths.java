package com.jaltelio.QDReader.core.config;

/**
 * The root of CacheManager's file cache, inside PathConfig's cache folder (which its key-value
 * store uses itself); it exists once returned.
 */
public class StoragePaths {

    private StoragePaths() {
    }

    /** Root of the file cache (downloaded files kept by name). */
    public static String getFileCacheRootPath() {
        String path = PathConfig.getOtherCachePath() + "file/";
        new java.io.File(path).mkdirs();
        return path;
    }
}
