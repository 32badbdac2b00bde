/*
 * Plain holder for the values readHeader parses from a TEB trailer: the format code 101 or 102,
 * the flag byte, the trimmed title and the page count.
 */
package com.jaltelio.QDReader.framework.epubengine.container.teb;

import com.android.internal.util.Predicate;

public class TebHeader {
    int format;
    int flags;
    String title;
    int pageCount;

    public TebHeader() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * pageCount has a setter but no getter, so within this class it is only written.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
