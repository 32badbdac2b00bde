/*
 * Click handler for the popup image. It opens the popup's action URL as a deep link, dismisses the
 * activity's popup window and logs a click event.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class SplashPopupClickListener implements View.OnClickListener {
   final MainGroupActivity activity;
   final String adToUrl;

   SplashPopupClickListener(MainGroupActivity activity, String adToUrl) {
      this.activity = activity;
      this.adToUrl = adToUrl;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      this.activity.openDeepLink(this.adToUrl);
      // popupWindow is the window that showSplashPopup created along with this listener.
      this.activity.popupWindow.dismiss();
      StatsReporter.track("qd_A81", false);
   }
}
