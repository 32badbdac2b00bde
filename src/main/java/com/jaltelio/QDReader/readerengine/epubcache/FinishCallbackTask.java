/*
 * Runnable that calls the held ActionCallback's onFinish when the handler runs it; run does not
 * use the PageCache reference.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;

class FinishCallbackTask implements Runnable {

    final ActionCallback callback;
    final PageCache pageCache;

    FinishCallbackTask(PageCache pageCache, ActionCallback callback) {
        this.pageCache = pageCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFinish();
    }

}
