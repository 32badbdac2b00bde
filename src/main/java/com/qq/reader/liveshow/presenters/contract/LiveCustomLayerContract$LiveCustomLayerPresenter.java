package com.qq.reader.liveshow.presenters.contract;

import android.app.Activity;

import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.presenters.IPresenter;

/**
 * Adds two presenter methods to IPresenter.
 */
public interface LiveCustomLayerContract$LiveCustomLayerPresenter extends IPresenter {
   void admires(Activity activity);

   /**
    * The result comes back through the callback, not as a return value.
    */
   void judgeBalance(int price, FillDataCallback<Integer> callback);
}
