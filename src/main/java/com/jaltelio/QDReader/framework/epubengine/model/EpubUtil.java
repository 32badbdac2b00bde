package com.jaltelio.QDReader.framework.epubengine.model;

import java.io.File;

/**
 * Checks on EPUB files.
 */
public class EpubUtil {

    /**
     * True for a path naming an existing, non-empty file.
     */
    public static boolean isValid(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
