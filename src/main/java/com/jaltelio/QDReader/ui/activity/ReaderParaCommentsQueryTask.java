/*
 * Loads a paragraph's comments from the comment cache and hands them to the UI thread to show the
 * paragraph popup. run() queries on whatever thread executes it, then posts a
 * ReaderParaPopupShowTask holding this task and the result. That task reads bookId, rect and
 * position back from here.
 */
package com.jaltelio.QDReader.ui.activity;

import android.graphics.RectF;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.entity.ParagraphComments;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;

class ReaderParaCommentsQueryTask implements Runnable {
    final QDReaderActivity activity;

    final ParagraphItem position;

    final long bookId;

    /**
     * Screen rectangle passed unchanged to showParaPopup.
     */
    final RectF rect;

    ReaderParaCommentsQueryTask(QDReaderActivity activity, long bookId, ParagraphItem position, RectF rect) {
        this.activity = activity;
        this.bookId = bookId;
        this.position = position;
        this.rect = rect;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ParagraphComments comments = CommentCacheManager.getInstance().queryParagraphComments(activity.book.qdBookId, bookId, position.getStartPositionIndex(), position.getEndPositionIndex(), position.getParagraphId(), 0);
        // The popup must be shown on the UI thread, so the result is posted rather than shown
        // here.
        activity.runOnUiThread(new ReaderParaPopupShowTask(this, comments));
    }
}
