/*
 * Runnable that calls onFinish on the held ProgressCallback; run does not use the EpubCache
 * reference.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;

class ProgressFinishTask implements Runnable {

    final ProgressCallback callback;
    final EpubCache epubCache;

    ProgressFinishTask(EpubCache epubCache, ProgressCallback callback) {
        this.epubCache = epubCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFinish();
    }

}
