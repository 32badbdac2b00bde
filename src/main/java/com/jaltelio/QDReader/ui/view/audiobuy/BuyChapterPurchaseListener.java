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

/**
 * Listener for buying the chapters in items. On success every item is downloaded; on error only
 * unlocked ones are.
 */
class BuyChapterPurchaseListener
  implements BuyListener
{
  final BuyChapterView buyView;
  final ArrayList items;

  BuyChapterPurchaseListener(BuyChapterView paramBuyChapterView, ArrayList paramArrayList)
  {
    this.buyView = paramBuyChapterView;
    this.items = paramArrayList;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onError(int paramInt, String paramString)
  {
    this.buyView.chargeProgressBar.setVisibility(View.GONE);
    int i = 0;
    boolean bool1 = false;
    // After a failed buy, unlocked chapters are still downloaded and locked ones leave
    // downloadingChapters.
    for (ChapterInfo localChapterInfo : (ArrayList<ChapterInfo>)this.items)
    {
      if (!localChapterInfo.isLocked)
      {
        ChapterListManager.getInstance(this.buyView.bookId, true).downloadChapter(localChapterInfo.chapterId, false, false, new WeakCallbackHolder(this.buyView, localChapterInfo));
        i = 1;
        bool1 = true;
      }
      else
        this.buyView.pendingChapters.remove(localChapterInfo);
    }
    // If nothing can be downloaded, the download controls are reset here, since no download
    // callback will do it.
    if (i != 0)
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
    // The error text is always posted as message 3, before any dialog.
    Message localMessage = new Message();
    localMessage.what = 3;
    localMessage.obj = paramString;
    this.buyView.handler.sendMessage(localMessage);
    if (bool1)
      this.buyView.refreshBookInfo();
    // -2 and -4 show dialogs with different flags. -10004 posts that code's stock message. Other
    // negative codes except -1109315 get a plain dialog. Zero or above shows nothing more.
    if (paramInt == -2)
    {
      ((BuyActivity)this.buyView.context).showDialog(paramString, false, true);
    }
    else if (paramInt == -4)
    {
      ((BuyActivity)this.buyView.context).showDialog(paramString, true, false);
    }
    else if (paramInt == -10004)
    {
      Message localMessage2 = new Message();
      localMessage2.what = 1;
      localMessage2.obj = ErrorCode.getResultMessage(-10004);
      this.buyView.handler.sendMessage(localMessage2);
    }
    else if ((paramInt != -1109315) && (paramInt < 0))
    {
      ((BuyActivity)this.buyView.context).showDialog(paramString, false, false);
    }
  }

  @Override
  public void onSuccess(String paramString)
  {
    this.buyView.handler.sendEmptyMessage(2);
    this.buyView.refreshBookInfo();
    this.buyView.batchOrdering = true;
    for (ChapterInfo localChapterInfo : (ArrayList<ChapterInfo>)this.items)
    {
      ChapterListManager.getInstance(this.buyView.bookId, true).downloadChapter(localChapterInfo.chapterId, false, false, new WeakCallbackHolder(this.buyView, localChapterInfo));
    }
    // Requires the context to be a BuyActivity.
    NoticeHelper.showNotice((BuyActivity)this.buyView.context, paramString, false);
  }
}
