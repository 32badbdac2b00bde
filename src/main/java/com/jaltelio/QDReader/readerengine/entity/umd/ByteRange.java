/*
 * Offset and length of a byte range inside the mapped UMD file. UmdParser records one for each
 * compressed content block, and both values are fixed in the constructor.
 */
package com.jaltelio.QDReader.readerengine.entity.umd;

import com.android.internal.util.Predicate;

public class ByteRange {

    private String label;
    private long offset;
    private long length;

    public ByteRange(long offset, long length) {
        this.offset = offset;
        this.length = length;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public String getLabel() {
        return label;
    }
}
