/*
 * Reports failure code -10015, with the message ErrorCode gives for it, to the held
 * ProgressCallback. It is the same report ErrorCallbackTask makes, but for a callback held
 * directly.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;

class ProgressErrorTask implements Runnable {

    final ProgressCallback callback;
    final EpubCache epubCache;

    ProgressErrorTask(EpubCache epubCache, ProgressCallback callback) {
        this.epubCache = epubCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFailed(ErrorCode.getResultMessage(-10015), -10015);
    }

}
