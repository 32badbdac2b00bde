/*
 * Handles clicks on the batch order dialog's bottom bar: the order button, the "more" entry and
 * the buy-only button. Each click reports a stats event with the book id, and the order and
 * buy-only buttons also report the current selection type. It reads and drives the shared
 * BatchOrderDialog state (its activity, book, chapter and selection fields). A click ends in a
 * purchase, the login screen or the separate audio purchase screen.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.AudioBuyActivity;

class BottomBarClickListener  implements android.view.View.OnClickListener {
  final BatchOrderDialog owner;

  BottomBarClickListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(View view) {
      ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(owner.bookId));
      ParamEntry typeParam = new ParamEntry(20162018, String.valueOf(owner.selectionType));
      switch(view.getId()) {
      case R.id.batch_order_tv:
         // The button carries the login text while signed out, so comparing its label decides
         // between signing in and buying.
         if(owner.batchOrderButton.getText().toString().equals(owner.activity.getString(R.string.denglu))) {
            owner.activity.startLoginActivity();
         } else {
            // The switch has only a default branch, so every selection type buys with true.
            switch(owner.selectionType) {
            default:
               owner.buyChapters(true);
            }
         }

         // Reported after either branch, so signing in and buying are counted alike.
         StatsReporter.track("qd_Z31", false, bookParam, typeParam);
         break;
      case R.id.selection_type_More:
         StatsReporter.track("qd_Z32", false, bookParam);
         if(owner.activity.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(owner.activity, AudioBuyActivity.class);
            intent.putExtra("QDBookId", owner.bookId);
            intent.putExtra("ChapterId", owner.currentChapterId);
            // The dialog is dismissed only after the purchase screen is started; signed-out users
            // keep the dialog and get the login screen instead.
            owner.activity.startActivityForResult(intent, 120);
            owner.dismiss();
         } else {
            owner.activity.startLoginActivity();
         }
         break;
      // Buying here passes false, unlike the order button, which passes true.
      case R.id.tv_only_buy:
         StatsReporter.track("qd_Z30", false, bookParam, typeParam);
         owner.buyChapters(false);
      }

   }
}
