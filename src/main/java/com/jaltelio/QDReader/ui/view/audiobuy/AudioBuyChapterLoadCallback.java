/*
 * Receives the chapter list load for the panel. An empty result posts message 1 carrying a failure
 * string. A loaded list replaces panel.chapters, then the list is set up and refreshing is turned
 * off.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.LoadCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;

import java.util.ArrayList;

class AudioBuyChapterLoadCallback
  implements LoadCallback
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterLoadCallback(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onEmpty()
  {
    Message msg = new Message();
    msg.what = 1;
    msg.obj = this.panel.context.getString(R.string.huoqu_shuji_xinxi_shibai);
    this.panel.uiHandler.sendMessage(msg);
  }

  @Override
  public void onLoaded(ArrayList<ChapterInfo> chapterList)
  {
    // Cleared first so that a reload replaces the list rather than appending to it; an empty list
    // still reaches setupChapterList with no chapters.
    this.panel.chapters.clear();
    int i = 0;
    while (i < chapterList.size())
    {
      ChapterInfo chapter = chapterList.get(i);
      this.panel.chapters.add(chapter);
      i += 1;
    }
    this.panel.setupChapterList();
    this.panel.setRefreshingInternal(false);
  }
}
