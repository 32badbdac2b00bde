/*
 * Background preload step. When the signed-in user has not changed, it posts 620 for a restricted
 * list, 616 for an unknown chapter, or 617 while a load is in progress. Otherwise it fetches or
 * buys the chapter with notifyResult false when no cache file exists.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.user.QDUserManager;

import java.io.File;

class CheckRunnable implements Runnable {
 final ChapterContentLoader loader;

 CheckRunnable(ChapterContentLoader loader) {
  this.loader = loader;
 }

 @Override
 public void run() {
  if (this.loader.mUserId == QDUserManager.getInstance().getUserId()) {
   if (this.loader.mIsRestricted) {
    this.loader.mHandler.sendEmptyMessage(620);
   } else if (this.loader.mChapterInfo == null) {
    this.loader.mHandler.sendEmptyMessage(616);
   } else if (this.loader.mLoading) {
    this.loader.mHandler.sendEmptyMessage(617);
   } else {
    File cacheFile = new File(ChapterContentLoader.getChapterFilePath(this.loader.mBookId, this.loader.mChapterInfo));
    // Only checks that the file exists; its contents are not validated here.
    if (!cacheFile.exists()) {
     if (this.loader.mChapterInfo.vipFlag == 1) {
      this.loader.autoBuyAndFetch(false);
     } else {
      this.loader.fetchFromNetwork(false);
     }
    } else {
     this.loader.mHandler.sendEmptyMessage(617);
    }

   }
  }
 }
}
