/*
 * Full load step run on the thread pool; it does nothing if another user signed in after the
 * loader was built. It reads the chapter from cache and delivers it through onItemReady followed
 * by 617. On a cache miss it deletes the cache, then fails when offline or falls back to the
 * purchase path (VIP) or the plain fetch path.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

class LoadRunnable implements Runnable {
 final ChapterContentLoader loader;

 LoadRunnable(ChapterContentLoader loader) {
  this.loader = loader;
 }

 @Override
 public void run() {
  if (this.loader.mUserId == QDUserManager.getInstance().getUserId()) {
   if (this.loader.mIsRestricted) {
    this.loader.mHandler.sendEmptyMessage(620);
   } else if (this.loader.mChapterInfo == null) {
    this.loader.mHandler.sendEmptyMessage(616);
   } else {
    // fetchChapterInfo runs asynchronously, so this load still reads whatever is already cached.
    if (this.loader.mChapterId != -10000L && ChapterListManager.getInstance(this.loader.mBookId, true).isChapterUpdated(this.loader.mChapterId)) {
     this.loader.fetchChapterInfo();
    }

    ReviewPage chapterData;
    if (this.loader.mChapterInfo.vipFlag == 1) {
     chapterData = this.loader.loadEncryptedCache(false);
    } else {
     chapterData = this.loader.loadLocalContent();
    }

    // An empty title counts as a miss, so a cache file that is present but unreadable also leads
    // to a refetch.
    if (chapterData != null && !TextUtils.isEmpty(chapterData.getPageTitle())) {
     if (this.loader.mCallback != null) {
      this.loader.mCallback.onItemReady(chapterData, this.loader.mChapterInfo.chapterId);
     }

     this.loader.mHandler.sendEmptyMessage(617);
    } else {
     // Clearing the stale files first means the fetch paths write a fresh cache and later loads do
     // not read bad data again.
     ChapterContentLoader.deleteChapterCache(this.loader.mBookId, this.loader.mChapterInfo);
     if (!NetworkUtils.isNetworkAvailable()) {
      // This bare -10004 message matches no branch in LoaderMessageHandler and only clears
      // mLoading; the 618 message that follows carries the failure to the callback.
      this.loader.mHandler.sendEmptyMessage(-10004);
      Message msg = new Message();
      msg.what = 618;
      msg.obj = ErrorCode.getResultMessage(-10004);
      msg.arg1 = -10004;
      this.loader.mHandler.sendMessage(msg);
     } else if (this.loader.mChapterInfo.vipFlag == 1) {
      this.loader.autoBuyAndFetch(true);
     } else {
      this.loader.fetchFromNetwork(true);
     }
    }
   }

  }
 }
}
