/*
 * Declares the custom-layer view and presenter pair. The view takes gift and danmaku charges as a
 * GiftItem with a count, plus refresh, login and toast requests, and toasts accept text or a
 * resource id. The presenter takes an Activity for admires, and an int price with a
 * FillDataCallback of Integer for judgeBalance.
 */
package com.qq.reader.liveshow.presenters.contract;

import android.app.Activity;

import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Groups the custom-layer presenter and view interfaces; it declares no methods of its own.
 */
public interface LiveCustomLayerContract {
   interface LiveCustomLayerView extends LiveUIView {
      void enableHostShare();

      void chargeGift(GiftItem giftItem, int count);

      void chargeDanmaku(GiftItem giftItem, int count);

      void refreshThumbUp();

      void doLogin();

      void giftBuySuccess(int count);

      void showToast(String text);

      void showToast(int resId);
   }

   interface LiveCustomLayerPresenter extends IPresenter {
      void admires(Activity activity);

      void judgeBalance(int price, FillDataCallback<Integer> callback);
   }
}
