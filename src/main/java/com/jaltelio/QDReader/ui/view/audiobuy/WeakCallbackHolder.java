/*
 * Carries the result of a chapter purchase back to the view that started it. It holds both the
 * view and the chapter only weakly, so a pending request does not keep them alive. The three
 * result methods all funnel into notifyListener, which calls BuyChapterView.onChapterOrdered only
 * if neither referent has been collected yet.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.entity.ChapterInfo;

import java.lang.ref.WeakReference;

/**
 * 订阅章节的时候用到
 */
class WeakCallbackHolder implements ActionCallback {

    /**
     * With weak references, the view and the chapter can be garbage-collected while a request is
     * in flight, and any result that arrives after that is dropped silently.
     */
    private WeakReference<BuyChapterView> callbackRef;
    private WeakReference<ChapterInfo> entityRef;

    public WeakCallbackHolder(BuyChapterView buyChapterView, ChapterInfo chapterItem) {
        callbackRef = new WeakReference<BuyChapterView>(buyChapterView);
        entityRef = new WeakReference<ChapterInfo>(chapterItem);
    }

    @Override
    public void onItemReady(ReviewPage reviewPage, long maxCount) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(boolean result) {
        // A plain result always reports success to the view.
        notifyListener(true);
    }

    @Override
    public void onFailed(String message, int errCode) {
        // A failure reports false together with the same chapter, so the view can tell which order
        // failed.
        notifyListener(false);
    }

    @Override
    public void onSucceeded(String message, long qdError) {
        notifyListener(false);
    }

    private void notifyListener(boolean result) {
        BuyChapterView buyChapterView = callbackRef.get();
        ChapterInfo chapterItem = entityRef.get();
        if (callbackRef.get() != null && chapterItem != null) {
            buyChapterView.onChapterOrdered(result, chapterItem);
        }
    }

}
