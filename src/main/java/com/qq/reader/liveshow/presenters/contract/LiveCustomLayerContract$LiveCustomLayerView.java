package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Both charge methods take the same GiftItem and count arguments and differ only in name.
 */
public interface LiveCustomLayerContract$LiveCustomLayerView extends LiveUIView {
   void enableHostShare();

   void chargeGift(GiftItem giftItem, int count);

   void chargeDanmaku(GiftItem giftItem, int count);

   void refreshThumbUp();

   void doLogin();

   void giftBuySuccess(int count);

   /**
    * Two overloads: one takes literal text, the other an Android string resource id.
    */
   void showToast(String text);

   void showToast(int resId);
}
