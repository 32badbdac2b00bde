/*
 * Translates the loader's message codes into ActionCallback calls on the main thread. 617 becomes
 * onResult(false) and 619 becomes onSucceeded with the LoadResult's fields. 616, 618 and 620
 * become onFailed: 618 uses the message's own text and arg1 code, while 616 and 620 use fixed
 * error codes.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;

import com.jaltelio.QDReader.core.constant.ErrorCode;

class LoaderMessageHandler extends LoaderHandler {
 final ChapterContentLoader loader;

 LoaderMessageHandler(ChapterContentLoader loader) {
  super(loader);
  this.loader = loader;
 }

 @Override
 public void handleMessage(Message msg) {
  if (msg.what == 617) {
   if (this.loader.mCallback != null) {
    this.loader.mCallback.onResult(false);
   }
  } else if (msg.what == 619) {
   if (this.loader.mCallback != null && msg.obj != null && msg.obj instanceof LoadResult) {
    LoadResult loaderResult = (LoadResult) msg.obj;
    this.loader.mCallback.onSucceeded(loaderResult.getContent(), loaderResult.getChapterId());
   }
  } else if (msg.what == 616) {
   if (this.loader.mCallback != null) {
    this.loader.mCallback.onFailed(ErrorCode.getResultMessage(-10015), -10015);
   }
  } else if (msg.what == 618) {
   if (this.loader.mCallback != null) {
    // Every 618 sender sets obj, and toString is called on it without a null check.
    String message = msg.obj.toString();
    this.loader.mCallback.onFailed(message, msg.arg1);
   }
  } else if (msg.what == 620 && this.loader.mCallback != null) {
   this.loader.mCallback.onFailed(ErrorCode.getResultMessage(-10016), -10016);
  }

  // Runs after every message, including codes no branch matches, so any posted message ends the
  // loading state.
  this.loader.mLoading = false;
 }
}
