package com.jaltelio.QDReader.framework.core.file;

import com.jaltelio.QDReader.framework.core.storage.StorageUtil;

/**
 * Whether the shared external storage is mounted for reading and writing.
 */
public class SdCardUtil {

    public static boolean isSdCardAvailable() {
        return StorageUtil.isSdCardAvailable();
    }
}
