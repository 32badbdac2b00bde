package com.jaltelio.QDReader.framework.widget.emoji;

import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonItem;

/**
 * An EmoticonItem whose number is also readable as id.
 */
public class EmojiItem extends EmoticonItem {

    public final int id;

    public EmojiItem(int id, int resourceId) {
        super(id, resourceId);
        this.id = id;
    }
}
