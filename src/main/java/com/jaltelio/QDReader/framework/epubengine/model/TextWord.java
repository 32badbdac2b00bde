package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A word of a paragraph: length characters of data starting at offset.
 */
public class TextWord extends TextElement {

    public final char[] data;
    public final int offset;
    public final int length;

    public TextWord(char[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
