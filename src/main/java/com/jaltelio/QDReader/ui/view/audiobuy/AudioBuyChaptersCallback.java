/*
 * Handles the outcome of buying a batch of chapters. On error it drops locked items from
 * pendingChapters, keeps purchasing on or hands the controls back, posts the message as what 3 and
 * reacts to the error code. On success it resets the filter, may add the book to the shelf, and
 * then either queues the items for download or marks the pending chapters unlocked and clears the
 * selection. The panel's fields are shared with the other listeners in this package.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.graphics.Color;
import android.os.Message;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.AudioBuyActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

class AudioBuyChaptersCallback
  implements ApiCallback
{
  final AudioBuyChapterLayout panel;
  final ArrayList items;
  /**
   * Chooses the success path: true queues the items for download, and false only unlocks the
   * bought chapters and shows the subscribe toast.
   */
  final boolean showDialog;

  AudioBuyChaptersCallback(AudioBuyChapterLayout panel, ArrayList items, boolean showDialog)
  {
    this.panel = panel;
    this.items = items;
    this.showDialog = showDialog;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onError(int code, String message)
  {
    // Set to 1 when any item is unlocked; locked items are removed from pendingChapters along the
    // way.
    int unlocked = 0;
    for (ChapterInfo chapter : (ArrayList<ChapterInfo>) this.items)
    {
      if (!chapter.isLocked)
      {
        unlocked = 1;
        continue;
      }
      this.panel.pendingChapters.remove(chapter);
    }
    // If nothing was unlocked, the list, filter and buy controls are handed back to the user and
    // the batch download label is restored.
    if (unlocked != 0)
    {
      this.panel.purchasing = true;
    }
    else
    {
      this.panel.listVisible = true;
      this.panel.filterButton.setClickable(true);
      this.panel.buyChapterBuy.setEnabled(true);
      this.panel.buyChapterBuy.setClickable(true);
      this.panel.batchOrderText.setText(this.panel.context.getString(R.string.batch_download));
    }
    this.panel.downloading = false;
    Message msg = new Message();
    msg.what = 3;
    msg.obj = message;
    this.panel.uiHandler.sendMessage(msg);
    // The context casts need an AudioBuyActivity for -2, -4 and the default case, and a
    // BaseActivity for 401 and -20030, both of which open login; -10004 instead posts message 1
    // with that code's result text.
    if (code == -2)
    {
      ((AudioBuyActivity) this.panel.context).showConfirmDialog(message, false, true);
    }
    else if (code == -4)
    {
      ((AudioBuyActivity) this.panel.context).showConfirmDialog(message, true, false);
    }
    else if (code == -10004)
    {
      Message errorMsg = new Message();
      errorMsg.what = 1;
      errorMsg.obj = ErrorCode.getResultMessage(-10004);
      this.panel.uiHandler.sendMessage(errorMsg);
    }
    else if (code == 401)
    {
      ((BaseActivity) this.panel.context).startLoginActivity();
    }
    else if (code == -20030)
    {
      ((BaseActivity) this.panel.context).startLoginActivity();
    }
    else
    {
      ((AudioBuyActivity) this.panel.context).showConfirmDialog(message, false, false);
    }
  }

  @Override
  public void onSuccess(String message)
  {
    this.panel.uiHandler.sendEmptyMessage(2);
    this.panel.filterButton.setClickable(true);
    // Filter index and label go back to entry 0, which the popup will preselect next time.
    this.panel.filterIndex = 0;
    this.panel.filterButton.setText(this.panel.context.getString(R.string.shaixuan));
    this.panel.addToShelfIfNeeded();
    if (this.showDialog)
    {
      this.panel.purchasing = true;
      this.panel.batchOrderText.setEnabled(false);
      this.panel.onlyBuyText.setEnabled(false);
      this.panel.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
      if (NetworkUtils.isMobile())
      {
        // on mobile data, ask before downloading and show the total size
        double totalSize = 0.0D;
        for (ChapterInfo chapter : (ArrayList<ChapterInfo>) this.items)
        {
          totalSize = chapter.size + totalSize;
        }
        // The pattern #.00 keeps two decimals and drops a zero integer part: sizes 1.5 and 2.25
        // give 3.75, while a total of 0.5 gives .50.
        String sizeStr = new DecimalFormat("#.00").format(totalSize);
        String tip = String.format(this.panel.context.getResources().getString(R.string.audio_mobile_download), sizeStr);
        // Both dialog listeners receive this callback, so they can reach the panel and items.
        DialogHelper.showTwoButtonDialog(this.panel.context, tip, "", this.panel.context.getResources().getString(R.string.xiazai), this.panel.context.getResources().getString(R.string.quxiao), new AudioBuyMobileDownloadConfirmListener(this), new AudioBuyMobileDownloadCancelListener(this));
      }
      else
      {
        this.panel.setAutoBuyQueue(this.items);
        QDToast.show(this.panel.context, R.string.audio_buy_and_downloading, Toast.LENGTH_SHORT);
      }
    }
    else
    {
      this.panel.batchOrderText.setText(this.panel.context.getString(R.string.batch_download));
      this.panel.batchOrderText.setEnabled(false);
      this.panel.onlyBuyText.setEnabled(false);
      this.panel.onlyBuyText.setTextColor(Color.parseColor("#9b9b9b"));
      QDToast.show(this.panel.context, R.string.dingyue_chenggong, Toast.LENGTH_SHORT);
      // Marks every shown chapter whose id matches a pending one as unlocked, comparing each pair
      // of ids. It then clears the pending and selected ids, so the list redraws through message
      // 0.
      for (ChapterInfo shownChapter : this.panel.chapters)
      {
        for (ChapterInfo pendingChapter : this.panel.pendingChapters)
        {
          if (shownChapter.chapterId == pendingChapter.chapterId)
            shownChapter.isLocked = false;
        }
      }
      this.panel.pendingChapters.clear();
      this.panel.selectedIds.clear();
      this.panel.uiHandler.sendEmptyMessage(0);
      this.panel.setRefreshingInternal(false);
    }
  }
}
