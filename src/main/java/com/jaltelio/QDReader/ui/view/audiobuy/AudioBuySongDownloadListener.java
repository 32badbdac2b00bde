package com.jaltelio.QDReader.ui.view.audiobuy;

import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.component.api.AudioChapterListener;
import com.jaltelio.QDReader.component.entity.ChapterInfo;

class AudioBuySongDownloadListener
  implements AudioChapterListener
{
  final AudioBuyChapterLayout panel;
  final ChapterInfo chapter;

  AudioBuySongDownloadListener(AudioBuyChapterLayout panel, ChapterInfo chapter)
  {
    this.panel = panel;
    this.chapter = chapter;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onError(String message)
  {
  }

  @Override
  public void onEvent(String filePath, int size)
  {
    // The event string and the captured chapter's id and name, together with the panel's book id,
    // build the item that is queued; size is unused.
    SongInfo song = new SongInfo(filePath, this.chapter.chapterId);
    song.setSongName(this.chapter.chapterName);
    song.setBookId(this.panel.bookId);
    this.panel.downloadHelper.download(song);
  }

  @Override
  public void onResult(Bundle result)
  {
  }
}
