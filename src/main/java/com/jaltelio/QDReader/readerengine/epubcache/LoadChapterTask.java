/*
 * Reports its index to the ProgressCallback with a null page on whichever thread runs this task.
 * It then posts a ResultPostTask through the handler, so onResult(false) arrives on the handler's
 * thread afterward.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;

class LoadChapterTask implements Runnable {

    final int index;
    final EpubCache epubCache;
    final ProgressCallback callback;
    final WeakCallbackHandler handler;


    LoadChapterTask(EpubCache epubCache, ProgressCallback callback, int index, WeakCallbackHandler handler) {
        this.epubCache = epubCache;
        this.callback = callback;
        this.index = index;
        this.handler = handler;
    }

    @Override
    public void run() {
        callback.onItemReady((ReviewPage) null, index);
        this.handler.post(new ResultPostTask(this));
    }

}
