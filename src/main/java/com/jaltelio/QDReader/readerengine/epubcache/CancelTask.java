/*
 * Runnable that, when run, calls onFinish on the held ProgressCallback; the EpubCache reference is
 * kept but run does not read it.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;

class CancelTask implements Runnable {

    final ProgressCallback callback;
    final EpubCache epubCache;

    CancelTask(EpubCache epubCache, ProgressCallback callback) {
        this.epubCache = epubCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFinish();
    }

}
