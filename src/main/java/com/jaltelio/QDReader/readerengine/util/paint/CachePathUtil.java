package com.jaltelio.QDReader.readerengine.util.paint;

import com.jaltelio.QDReader.framework.core.AppHolder;

import java.io.File;

/**
 * Where the parse cache of a book file lives: "epub/" plus the file's name in the app's cache
 * directory. It goes together with the book file: a failed parse deletes both.
 */
public class CachePathUtil
{
    public static String getCachePath(String bookPath)
    {
        File dir = new File(AppHolder.getApplication().getCacheDir(), "epub");
        return new File(dir, new File(bookPath).getName()).getAbsolutePath();
    }
}
