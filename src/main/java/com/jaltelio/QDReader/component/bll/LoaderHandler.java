/*
 * Handler bound to the main looper, so messages posted from pool threads are handled on the UI
 * thread.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Handler;
import android.os.Looper;

class LoaderHandler extends Handler {
 final ChapterContentLoader mLoader;

 public LoaderHandler(ChapterContentLoader loader) {
  super(Looper.getMainLooper());
  this.mLoader = loader;
 }
}
