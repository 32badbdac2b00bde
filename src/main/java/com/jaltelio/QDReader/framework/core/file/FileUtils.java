package com.jaltelio.QDReader.framework.core.file;

import android.os.StatFs;

import java.io.File;

/**
 * Sizes of files, folders and free space.
 */
public class FileUtils {

    /**
     * The size of a file in bytes; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The total size of everything under path, in the unit given: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double getFolderSize(String path, int unit) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    /**
     * Free space available to the app on the volume holding path, in MB (the unit 3 of
     * getFolderSize).
     */
    public static double getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes() / (1024.0 * 1024.0);
    }
}
