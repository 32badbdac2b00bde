package com.jaltelio.QDReader.framework.widget.emoticon;

/**
 * One cell of an emoticon grid: an emoticon by its number (1 and up, written "[fn=n]" in text),
 * or, with a negative number, a built-in drawable such as the delete key.
 */
public class EmoticonItem {

    public final int emoticonId;
    public final int resourceId;

    public EmoticonItem(int emoticonId, int resourceId) {
        this.emoticonId = emoticonId;
        this.resourceId = resourceId;
    }
}
