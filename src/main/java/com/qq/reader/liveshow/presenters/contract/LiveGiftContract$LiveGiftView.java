package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Whole-screen and multi-click gifts arrive through separate callbacks, each with a
 * GiftMessageEntity.
 */
public interface LiveGiftContract$LiveGiftView extends LiveUIView {
   void receiveWholeScreenGift(GiftMessageEntity giftMessageEntity);

   /**
    * Returns a plain int; the interface fixes no range for either channel count.
    */
   int getBigGiftChannelEnableCount();

   void presetBigGift();

   void receiveMultiClickGift(GiftMessageEntity giftMessageEntity);

   int getMultiGiftChannelEnableCount();
}
