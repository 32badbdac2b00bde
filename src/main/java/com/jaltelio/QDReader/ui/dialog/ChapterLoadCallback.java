/*
 * Fills BatchOrderDialog's chapter list and id-to-position map from a loaded chapter list and
 * derives the first VIP and last non-VIP chapter ids. It then asks the dialog to fetch the user's
 * state; an empty load posts an error message instead.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.LoadCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;

import java.util.ArrayList;

class ChapterLoadCallback implements LoadCallback {
  final BatchOrderDialog owner;

  ChapterLoadCallback(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onLoaded(ArrayList<ChapterInfo> list) {
      // All derived ids restart at -1, meaning none found yet.
      owner.chapters.clear();
      owner.chapterIndexMap.clear();
      owner.defaultChapterId = -1L;
      owner.selectedChapterId = -1L;
      owner.lastChapterId = -1L;

      ChapterInfo chapter;
      // Example: ids 10, 11, 12, 13 with vipFlag 0, 0, 1, 1 give lastChapterId 11,
      // defaultChapterId 12 and map entries 10→0 through 13→3.
      for(int i = 0; i < list.size(); ++i) {
         chapter = list.get(i);
         if(chapter.vipFlag != 1) {
            owner.lastChapterId = chapter.chapterId;
         }

         if(owner.defaultChapterId == -1L && chapter.vipFlag == 1) {
            owner.defaultChapterId = chapter.chapterId;
         }

         // selectionEnabled is only ever set to true here, never reset, so an earlier true
         // survives a list with no VIP chapters.
         if(chapter.vipFlag == 1) {
            owner.selectionEnabled = true;
         }

         owner.chapters.add(chapter);
         owner.chapterIndexMap.put(chapter.chapterId, Integer.valueOf(i));
      }

      // Called last, once the chapters, the map and the ids are all rebuilt.
      owner.fetchUserState();
   }

   @Override
   public void onEmpty() {
      Message message = new Message();
      message.what = 1;
      message.obj = owner.getStringById(R.string.huoqu_shuji_xinxi_shibai);
      owner.handler.sendMessage(message);
   }
}
