/*
 * Runs 500 ms after scheduling and shows the cloud-configured popup while the stored daily count
 * is below popupConfig.index. The count lives in QDConfig and is handled by DailyResetHelper on a
 * new day. Each popup shown raises the stored count, records today's date and increments the
 * activity's popupShowCount.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RecordInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.helper.DailyResetHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class SplashPopupTask implements Runnable {
   final MainGroupActivity activity;
   final RecordInfo popupConfig;

   SplashPopupTask(MainGroupActivity activity, RecordInfo popupConfig) {
      this.activity = activity;
      this.popupConfig = popupConfig;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void run() {
      if(popupConfig != null) {
         long now = System.currentTimeMillis();
         Date date = new Date(now);
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         // Nothing is shown when resetDailyCountIfNewDay returns false.
         if(DailyResetHelper.resetDailyCountIfNewDay(date, format)) {
            int showCount = Integer.parseInt(QDConfig.getInstance().GetSetting("V515EachDayShowNum", "0"));
            // For example, index 2 and a stored count of 1 show the popup and store 2; the next
            // run, with a count of 2, shows nothing.
            if(showCount < popupConfig.index) {
               // The config's title is passed as the image URL and its content as the action URL.
               this.activity.showSplashPopup(popupConfig.title, popupConfig.content);
               ++showCount;
               QDConfig.getInstance().SetSetting("V515EachDayShowNum", Integer.toString(showCount));
               QDConfig.getInstance().SetSetting("V515CurentDate", format.format(date));
               this.activity.popupShowCount = this.activity.popupShowCount + 1;
            }
         }
      }

   }
}
