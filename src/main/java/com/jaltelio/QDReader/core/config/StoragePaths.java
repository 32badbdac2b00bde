package com.jaltelio.QDReader.core.config;

/**
 * Roots of the two file caches of CacheManager, both under PathConfig's cache folder; they exist
 * once returned.
 */
public class StoragePaths {

    private StoragePaths() {
    }

    /** Root of the key-value cache store. */
    public static String getCacheRootPath() {
        return PathConfig.getOtherCachePath();
    }

    /** Root of the file cache (downloaded files kept by name). */
    public static String getFileCacheRootPath() {
        String path = PathConfig.getOtherCachePath() + "file/";
        new java.io.File(path).mkdirs();
        return path;
    }
}
