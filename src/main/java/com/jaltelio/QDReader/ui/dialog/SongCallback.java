/*
 * Receives the audio address of a chapter and queues it for download. onEvent builds a SongInfo
 * from the url, the chapter's id and name and the dialog's book id, and hands it to the dialog's
 * download manager. Errors and results are ignored.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.component.api.ChapterInfoListener;
import com.jaltelio.QDReader.component.entity.ChapterInfo;

class SongCallback implements ChapterInfoListener {
  final BatchOrderDialog owner;
  final ChapterInfo chapter;

  SongCallback(BatchOrderDialog owner, ChapterInfo chapter) {
      this.owner = owner;
      this.chapter = chapter;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onError(String error) {
   }

   @Override
   public void onEvent(String url, int code) {
      // The code argument is not used; any event with a url starts a download.
      SongInfo info = new SongInfo(url, chapter.chapterId);
      info.setSongName(chapter.chapterName);
      info.setBookId(owner.bookId);
      owner.downloadManager.download(info);
   }

   @Override
   public void onResult(Bundle bundle) {
   }
}
