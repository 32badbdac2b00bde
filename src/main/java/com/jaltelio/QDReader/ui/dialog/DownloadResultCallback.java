/*
 * Handles the outcome of a chapter purchase for BatchOrderDialog. On success it posts to the
 * dialog's handler, makes sure the chapter is subscribed and either starts downloading the bought
 * chapters, asking first on a mobile network, or shows a success toast and reloads. It then lowers
 * the cached balance by the price. On error it drops locked chapters from the pending downloads,
 * restores the dialog's flags and button, and posts the error text. A few specific error codes
 * also trigger a dialog, a message or the login screen.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

class DownloadResultCallback implements ApiCallback {
  final BatchOrderDialog owner;
  /**
   * Chapters of this purchase; every element is cast to ChapterInfo.
   */
  final ArrayList items;
  final boolean autoDownload;
  /**
   * Price subtracted from the cached balance on success.
   */
  final int price;
  DownloadResultCallback(BatchOrderDialog owner, ArrayList items, boolean autoDownload, int price) {
      this.owner = owner;
      this.items = items;
      this.autoDownload = autoDownload;
      this.price = price;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onError(int code, String errorMessage) {
      owner.purchasing = false;
      boolean keepDownloading = false;
      Iterator iterator = items.iterator();

      // Any unlocked chapter can still be downloaded, so one is enough to keep the download state
      // on; locked ones leave the pending set.
      while(iterator.hasNext()) {
         ChapterInfo chapter = (ChapterInfo)iterator.next();
         if(!chapter.isLocked) {
            keepDownloading = true;
         } else {
            owner.pendingDownloads.remove(chapter);
         }
      }

      if(keepDownloading) {
         owner.downloading = true;
      } else {
         // The order button is enabled again only when nothing is left to download.
         owner.batchOrderButton.setEnabled(true);
      }

      Message message = new Message();
      message.what = 3;
      message.obj = errorMessage;
      owner.handler.sendMessage(message);
      // -2 and -4 raise the same message dialog with its two flags swapped; -10004 posts a second
      // message with the standard text for that code; 401 and -20030 open the login screen.
      if(code == -2) {
         owner.showMessageDialog(errorMessage, false, true);
      } else if(code == -4) {
         owner.showMessageDialog(errorMessage, true, false);
      } else if(code == -10004) {
         message = new Message();
         message.what = 1;
         message.obj = ErrorCode.getResultMessage(-10004);
         owner.handler.sendMessage(message);
      } else if(code == 401) {
         message = new Message();
         message.what = 1;
         message.obj = ErrorCode.getResultMessage(401);
         owner.activity.startLoginActivity();
      } else if(code == -20030) {
         message = new Message();
         message.what = 1;
         message.obj = ErrorCode.getResultMessage(-20030);
         owner.activity.startLoginActivity();
      }

   }

   @Override
   public void onSuccess(String result) {
      owner.handler.sendEmptyMessage(2);
      owner.ensureChapterSubscribed();
      if(autoDownload) {
         owner.downloading = true;
         if(NetworkUtils.isMobile()) {
            double totalSize = 0.0D;

            double previous;
            // The loop sums the chapter sizes: previous holds the running total and the update
            // step adds the next size, so sizes 1.5 and 2.25 give 3.75.
            for(Iterator iterator = this.items.iterator(); iterator.hasNext(); totalSize = ((ChapterInfo)iterator.next()).size + previous) {
               previous = totalSize;
            }

            // The "#.00" pattern keeps two decimals and drops a leading zero, so 3.75 prints as
            // 3.75 and 0.5 as .50.
            String sizeText = (new DecimalFormat("#.00")).format(totalSize);
            String text = owner.activity.getResources().getString(R.string.audio_mobile_download);
            text = String.format(text, new Object[]{sizeText});
            String confirmText = owner.activity.getResources().getString(R.string.xiazai);
            String cancelText = owner.activity.getResources().getString(R.string.quxiao);
            Context context = owner.activity;
            DialogHelper.showTwoButtonDialog(context, text, "", confirmText, cancelText, new DownloadConfirmListener(this), new DownloadCancelListener(this));
         } else {
            // Off a mobile network the download starts without asking.
            owner.startDownloadQueue(items);
            QDToast.show(owner.activity, R.string.audio_buy_and_downloading, 0);
         }
      } else {
         QDToast.show(owner.activity, R.string.dingyue_chenggong, 0);
         owner.reloadChapters();
      }

      // The balance is lowered only when it stays above zero: 500 with price 300 becomes 200,
      // while 300 with price 300 stays 300.
      if(owner.balance - price > 0) {
         owner.balance -= price;
      }

   }
}
