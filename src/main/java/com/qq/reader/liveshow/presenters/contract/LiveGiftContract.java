/*
 * Declares the gift view and presenter pair. The view receives whole-screen and multi-click
 * GiftMessageEntity objects, and it reports as ints how many big-gift and multi-gift channels are
 * enabled. The presenter releases those two kinds of channel, each by a
 * MessagePool.IMessagePoolEntity.
 */
package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Groups the gift presenter and view interfaces; it declares no methods of its own.
 */
public interface LiveGiftContract {
   interface LiveGiftView extends LiveUIView {
      void receiveWholeScreenGift(GiftMessageEntity giftMessageEntity);

      int getBigGiftChannelEnableCount();

      void presetBigGift();

      void receiveMultiClickGift(GiftMessageEntity giftMessageEntity);

      int getMultiGiftChannelEnableCount();
   }

   interface LiveGiftPresenter extends IPresenter {
      void releaseBigGiftChannel(MessagePool.IMessagePoolEntity messagePoolEntity);

      void releaseMultiChannel(MessagePool.IMessagePoolEntity messagePoolEntity);
   }
}
