package com.jaltelio.QDReader.framework.core.storage;

import android.os.Environment;

/**
 * Whether the shared external storage is mounted for reading and writing.
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
