/*
 * Base for chapter loaders. Each instance owns a WeakCallbackHandler that routes messages back to
 * itself through handleMessage, which passes them to the subclass's dispatchMessage, so work
 * finished on other threads can report back on the handler's thread. Subclasses build the page
 * renderer in setPageSize and drop pending messages in release. The chapter hooks do nothing by
 * default, and prepareChapter reports false.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.readerengine.callback.PageStateListener;
import com.jaltelio.QDReader.readerengine.pagination.BaseTextLayout;

public abstract class BaseLoader implements Handler.Callback {
    /**
     * Created in both constructors with this loader as its callback; subclasses post, send and
     * remove messages on it.
     */
    protected WeakCallbackHandler handler;
    protected PageStateListener listener;
    protected ShelfBookItem bookInfo;
    /**
     * Stays null until a subclass's setPageSize builds it.
     */
    protected BaseTextLayout renderer;
    protected long bookId;

    /**
     * bookInfo must be non-null, because its bookId is read here.
     */
    public BaseLoader(ShelfBookItem bookInfo) {
        this.bookInfo = bookInfo;
        this.bookId = bookInfo.bookId;
        this.handler = new WeakCallbackHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Leaves bookInfo null, so code that reads bookInfo needs a loader built with the other
     * constructor.
     */
    public BaseLoader(long bookId) {
        this.bookId = bookId;
        this.handler = new WeakCallbackHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The returned flag tells the Handler whether the message was consumed.
        return dispatchMessage(message);
    }

    public abstract boolean dispatchMessage(Message message);

    public void setListener(PageStateListener pageStateListener) {
        this.listener = pageStateListener;
    }

    public abstract void setPageSize(int width, int height);

    public boolean prepareChapter(long chapterId, boolean rebuild) {
        return false;
    }

    public void reset() {
    }

    public void setActive(boolean rebuild) {
    }

    public void releaseChapter(long chapterId, boolean rebuild) {
    }

    public void loadChapterWithCallback(long chapterId, boolean rebuild, ActionCallback loadCallback) {
    }

    public abstract void release();
}
