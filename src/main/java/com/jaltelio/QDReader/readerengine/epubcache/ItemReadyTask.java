/*
 * Runnable that passes its index to ProgressCallback.onItemReady with no page; the cast gives the
 * null argument the ReviewPage type. The EpubCache reference is stored but never read.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;

class ItemReadyTask implements Runnable {

    final ProgressCallback callback;
    final EpubCache epubCache;
    final int index;

    ItemReadyTask(EpubCache epubCache,
                  ProgressCallback callback, int index) {
        this.epubCache = epubCache;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run() {
        callback.onItemReady((ReviewPage) null, index);
    }

}
