/*
 * Loads one page of a PageCache on a pool thread. If the page list is null or empty, or the index
 * is past its end, an error report is posted through the handler. A page with text gets a
 * ReviewPage carrying its page title, and onItemReady is called directly on this worker thread;
 * after that, onResult(false) is posted through the handler. A page with empty text produces no
 * callback at all.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.chapter.ChapterPage;

class LoadPageTask implements Runnable {

    final ActionCallback callback;
    final int index;
    final PageCache pageCache;
    final WeakCallbackHandler handler;

    LoadPageTask(PageCache pageCache, int index, WeakCallbackHandler handler, ActionCallback callback) {
        this.pageCache = pageCache;
        this.index = index;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any index at or past the page count fails here; index size-1 is the last one accepted.
        if (pageCache.pages == null || pageCache.pages.size() == 0 || index > pageCache.pages.size() - 1) {
            if (this.callback != null) {
                // Posted only when a callback exists, because ErrorCallbackTask calls it without a
                // null check.
                this.handler.post(new ErrorCallbackTask(this));
            }
        } else {
            ChapterPage page = pageCache.pages.get(index);
            if (!TextUtils.isEmpty(page.text)) {
                String str = pageCache.chapter.getPageTitle(page.key);
                try {
                    // Waits 100 ms before building the result; if interrupted, the exception is
                    // logged and the work goes on.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    Logger.exception(e);
                }
                ReviewPage reviewPage = new ReviewPage();
                reviewPage.setPageTitle(str);
                if (this.callback != null) {
                    // onItemReady runs on this worker thread, and only the result report goes
                    // through the handler.
                    this.callback.onItemReady(reviewPage, this.index);
                    this.handler.post(new ResultCallbackTask(this));
                }
            }
        }
    }

}
