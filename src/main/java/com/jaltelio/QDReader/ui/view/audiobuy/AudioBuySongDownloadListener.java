package com.jaltelio.QDReader.ui.view.audiobuy;

import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.component.api.ResultListener3;
import com.jaltelio.QDReader.component.entity.ChapterInfo;

class AudioBuySongDownloadListener
  implements ResultListener3
{
  final AudioBuyChapterLayout panel;
  final ChapterInfo chapter;

  AudioBuySongDownloadListener(AudioBuyChapterLayout paramAudioBuyChapterLayout, ChapterInfo paramChapterInfo)
  {
    this.panel = paramAudioBuyChapterLayout;
    this.chapter = paramChapterInfo;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onError(String paramString)
  {
  }

  @Override
  public void onEvent(String paramString, int paramInt)
  {
    // The event string and the captured chapter's id and name, together with the panel's book id,
    // build the item that is queued; paramInt is unused.
    SongInfo localSongInfo = new SongInfo(paramString, this.chapter.chapterId);
    localSongInfo.setSongName(this.chapter.chapterName);
    localSongInfo.setBookId(this.panel.bookId);
    this.panel.downloadHelper.download(localSongInfo);
  }

  @Override
  public void onResult(Bundle paramBundle)
  {
  }
}
