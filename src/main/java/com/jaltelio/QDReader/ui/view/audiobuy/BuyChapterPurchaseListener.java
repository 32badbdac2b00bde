/*
 * Receives the result of buying the chapters in items. On success, it posts message 2, refreshes
 * book info and downloads every chapter. On error, it downloads the chapters that are already
 * unlocked and removes locked ones from pendingChapters. It then either keeps batch ordering on or
 * resets the buy controls, posts message 3 with the error text and reacts further by error code.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.ui.activity.BuyActivity;

import java.util.ArrayList;

class BuyChapterPurchaseListener
  implements BuyListener
{
  final BuyChapterView buyView;
  /**
   * Both callbacks cast this list to ChapterInfo elements, so it must hold only ChapterInfo.
   */
  final ArrayList items;

  BuyChapterPurchaseListener(BuyChapterView buyView, ArrayList items)
  {
    this.buyView = buyView;
    this.items = items;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onError(int code, String message)
  {
    this.buyView.chargeProgressBar.setVisibility(View.GONE);
    int unlocked = 0;
    boolean downloadStarted = false;
    for (ChapterInfo chapter : (ArrayList<ChapterInfo>)this.items)
    {
      // Unlocked chapters are still downloaded after a failed purchase, each with a
      // WeakCallbackHolder tied to the view and that chapter.
      if (!chapter.isLocked)
      {
        ChapterListManager.getInstance(this.buyView.bookId, true).downloadChapter(chapter.chapterId, false, false, new WeakCallbackHolder(this.buyView, chapter));
        unlocked = 1;
        downloadStarted = true;
      }
      else
        this.buyView.pendingChapters.remove(chapter);
    }
    // If no chapter was unlocked, ordering ends and the filter and buy controls are enabled again
    // under the download label.
    if (unlocked != 0)
    {
      this.buyView.batchOrdering = true;
    }
    else
    {
      this.buyView.ordering = false;
      this.buyView.allDownloaded = true;
      this.buyView.filterButton.setClickable(true);
      this.buyView.buyLayout.setEnabled(true);
      this.buyView.buyLayout.setClickable(true);
      this.buyView.batchOrderText.setText(this.buyView.context.getString(R.string.batch_download));
      this.buyView.batchLoadingProgress.setVisibility(View.GONE);
    }
    Message msg = new Message();
    msg.what = 3;
    msg.obj = message;
    this.buyView.handler.sendMessage(msg);
    if (downloadStarted)
      this.buyView.refreshBookInfo();
    // -2 and -4 show dialogs with different flag pairs, and -10004 posts the ErrorCode text as
    // message 1. -1109315 and codes of zero or more add nothing, and any other negative code shows
    // a plain dialog.
    if (code == -2)
    {
      ((BuyActivity)this.buyView.context).showDialog(message, false, true);
    }
    else if (code == -4)
    {
      ((BuyActivity)this.buyView.context).showDialog(message, true, false);
    }
    else if (code == -10004)
    {
      Message errorMsg = new Message();
      errorMsg.what = 1;
      errorMsg.obj = ErrorCode.getResultMessage(-10004);
      this.buyView.handler.sendMessage(errorMsg);
    }
    else if ((code != -1109315) && (code < 0))
    {
      ((BuyActivity)this.buyView.context).showDialog(message, false, false);
    }
  }

  @Override
  public void onSuccess(String message)
  {
    // Every chapter in items is downloaded here, with no lock check like the one on the error
    // path.
    this.buyView.handler.sendEmptyMessage(2);
    this.buyView.refreshBookInfo();
    this.buyView.batchOrdering = true;
    for (ChapterInfo chapter : (ArrayList<ChapterInfo>)this.items)
    {
      ChapterListManager.getInstance(this.buyView.bookId, true).downloadChapter(chapter.chapterId, false, false, new WeakCallbackHolder(this.buyView, chapter));
    }
    NoticeHelper.showNotice((BuyActivity)this.buyView.context, message, false);
  }
}
