package com.jaltelio.QDReader.readerengine.helper.paint;

import android.content.Context;

import java.io.File;

/**
 * Checks that a book file can be opened before it is parsed: it must be a readable, non-empty
 * file. check() gives 0 when it is, else -20073, the code EpubCache reports for a missing or
 * broken book. (The first bytes of a TEB book are still encrypted here, so its content is not
 * looked at.)
 */
public class PaintChecker
{
    private final Context context;
    private final String path;

    public PaintChecker(Context context, String path)
    {
        this.context = context;
        this.path = path;
    }

    public int check()
    {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead() && file.length() > 0 ? 0 : -20073;
    }
}
