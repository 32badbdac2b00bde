package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Mostly update callbacks without arguments; only changeHostHead and updateLiveTime take one.
 */
public interface LiveHostContract$LiveHostView extends LiveUIView {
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
