/*
 * Receives the result of loading the chapter list for the purchase view. With data, it replaces
 * the view's chapters and volume groups, builds the list and turns refreshing on. With no data, it
 * posts message 1 carrying a failure string to the view's handler.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.VolumeDao;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.other.ChapterListListener;

import java.util.ArrayList;

class BuyChapterListLoadListener implements ChapterListListener
{
  final BuyChapterView buyView;

  BuyChapterListLoadListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onDataLoaded(ArrayList<ChapterInfo> chapterList)
  {
    this.buyView.chapters.clear();
    // The old group list is cleared and then replaced by a fresh one from VolumeDao, keyed by the
    // book id and the current user id.
    this.buyView.chapterGroups.clear();
    VolumeDao volumeDao = new VolumeDao(this.buyView.bookId, QDUserManager.getInstance().getUserId());
    this.buyView.chapterGroups = volumeDao.getVolumes();
    // The loop copies every chapter in order and then, on reaching the end, sets up the recycler
    // view and turns refreshing on once. An empty list goes straight to that step.
    for (int i = 0; ; i++)
    {
      if (i < chapterList.size())
      {
        ChapterInfo chapter = chapterList.get(i);
        this.buyView.chapters.add(chapter);
        continue;
      }
      this.buyView.setupRecyclerView();
      this.buyView.setRefreshingInternal(true);
      return;
    }
  }

  @Override
  public void onNoData()
  {
    Message msg = new Message();
    msg.what = 1;
    msg.obj = this.buyView.context.getString(R.string.huoqu_shuji_xinxi_shibai);
    this.buyView.handler.sendMessage(msg);
  }
}
