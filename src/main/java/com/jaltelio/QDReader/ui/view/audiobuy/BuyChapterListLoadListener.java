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

  BuyChapterListLoadListener(BuyChapterView paramBuyChapterView)
  {
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Replaces the chapter list and volume groups with fresh data, then builds the list.
   */
  @Override
  public void onDataLoaded(ArrayList<ChapterInfo> paramArrayList)
  {
    // Cleared first so a repeated load replaces the chapters instead of appending duplicates.
    this.buyView.chapters.clear();
    this.buyView.chapterGroups.clear();
    VolumeDao localVolumeDao = new VolumeDao(this.buyView.bookId, QDUserManager.getInstance().getUserId());
    // The DAO result replaces the groups list object, so the clear above only empties the old one.
    this.buyView.chapterGroups = localVolumeDao.getVolumes();
    for (int i = 0; ; i++)
    {
      if (i < paramArrayList.size())
      {
        ChapterInfo localChapterInfo = (ChapterInfo)paramArrayList.get(i);
        this.buyView.chapters.add(localChapterInfo);
        continue;
      }
      // Reached only after every chapter is copied; an empty result still sets up the list.
      this.buyView.setupRecyclerView();
      this.buyView.setRefreshingInternal(true);
      return;
    }
  }

  @Override
  public void onNoData()
  {
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = this.buyView.context.getString(R.string.huoqu_shuji_xinxi_shibai);
    this.buyView.handler.sendMessage(localMessage);
  }
}
