/*
 * Turns ActionCallback results into a single onChapterDownloaded call on a ChapterListPresenter.
 * The owner and the ChapterInfo are held only weakly, so a pending action does not keep them
 * alive. onResult passes true, onFailed and onSucceeded pass false, and onFinish and onItemReady
 * do nothing.
 */
package com.jaltelio.QDReader.ui.dialog;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;

import java.lang.ref.WeakReference;

class WeakCallback implements ActionCallback {

    final ChapterListPresenter presenter;

    private WeakReference<ChapterInfo> entityRef;

    private WeakReference<ChapterListPresenter> ownerRef;

    public WeakCallback(ChapterListPresenter presenter, ChapterListPresenter owner, ChapterInfo entity) {
        this.presenter = presenter;
        ownerRef = new WeakReference<ChapterListPresenter>(owner);
        entityRef = new WeakReference<ChapterInfo>(entity);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onItemReady(ReviewPage page, long chapterId) {
    }

    @Override
    public void onResult(boolean success) {
        notifyOwner(true);
    }

    @Override
    public void onFailed(String errMsg, int code) {
        notifyOwner(false);
    }

    @Override
    public void onSucceeded(String msg, long chapterId) {
        notifyOwner(false);
    }

    private void notifyOwner(boolean isBook) {
        ChapterListPresenter owner = ownerRef.get();
        ChapterInfo entity = entityRef.get();

        // If either referent has already been collected, the notification is dropped silently.
        if (ownerRef.get() != null && entity != null) {
            owner.onChapterDownloaded(isBook, entity);
        }
    }
}
