package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Groups the host presenter and view interfaces; it declares no methods of its own.
 */
public interface LiveHostContract {
   /**
    * Mostly update callbacks without arguments; only changeHostHead and updateLiveTime take one.
    */
   interface LiveHostView extends LiveUIView {
      void changeHostHead(boolean isAccountView);

      void updateAdmires();

      boolean isNetAvailable();

      void updateMembers();

      void updateGiftCounts();

      void updateHostInfo();

      void updateRankItem();

      /**
       * The time arrives already as a String, so no formatting is defined here.
       */
      void updateLiveTime(String time);
   }

   /**
    * Declares nothing beyond IPresenter, so any presenter for this contract works through IPresenter
    * alone.
    */
   interface LiveHostPresenter extends IPresenter {
   }
}
