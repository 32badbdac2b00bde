/*
 * Gift message that stores only a gift id and a count. Name, price and icon are looked up in
 * CurLiveInfo by that id on each call, so they follow the gift list CurLiveInfo holds at that
 * moment.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

/**
 * @描述 礼物消息体
 */
public class GiftMessageEntity extends BaseMessageEntity {
    private int mGiftId;
    private int mGiftNum;

    public GiftMessageEntity(SenderProfile sender) {
        super(sender);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getGiftId() {
        return mGiftId;
    }

    public void setGiftId(int mGiftId) {
        this.mGiftId = mGiftId;
    }

    public String getGiftName() {
        // The lookup runs twice, once for the null check. An unknown id gives null here and in
        // getGiftIcon, and -1 from getGiftPrice.
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? null : CurLiveInfo.getGiftItemById(mGiftId).mName;
    }

    public int getGiftPrice() {
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? -1 : CurLiveInfo.getGiftItemById(mGiftId).mPrice;
    }

    public String getGiftIcon() {
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? null : CurLiveInfo.getGiftItemById(mGiftId).mImgUrl;
    }

    public int getGiftNum() {
        return mGiftNum;
    }

    public void setGiftNum(int mGiftNum) {
        this.mGiftNum = mGiftNum;
    }
}
