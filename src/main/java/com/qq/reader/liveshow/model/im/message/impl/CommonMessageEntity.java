/*
 * General message held by CommonMessageCache. To the base sender and content it adds an integer
 * type, a gift count and a full GiftItem, all set after construction.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;

public class CommonMessageEntity extends BaseMessageEntity {
    /**
     * Kind of message, which this class stores without checking.
     */
    private int type;
    private int mGiftNum;
    /**
     * The gift is kept as a whole object, whereas GiftMessageEntity stores only an id and looks
     * the item up.
     */
    private GiftItem mGiftItem;

    public CommonMessageEntity(SenderProfile sender) {
        super(sender);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GiftItem getGiftItem() {
        return mGiftItem;
    }

    public void setGiftItem(GiftItem mGiftItem) {
        this.mGiftItem = mGiftItem;
    }

    public int getGiftNum() {
        return mGiftNum;
    }

    public void setGiftNum(int mGiftNum) {
        this.mGiftNum = mGiftNum;
    }
}
