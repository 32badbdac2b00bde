/*
 * UI-thread step after the paragraph comment query: shows the paragraph popup with the fetched
 * comments.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ParagraphComments;

class ReaderParaPopupShowTask implements Runnable {
    final ReaderParaCommentsQueryTask parent;

    final ParagraphComments paragraphComments;

    ReaderParaPopupShowTask(ReaderParaCommentsQueryTask queryTask, ParagraphComments comments) {
        this.parent = queryTask;
        paragraphComments = comments;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // bookId, rect and position come from the query task that posted this one, so both tasks
        // refer to the same paragraph.
        parent.activity.showParaPopup(parent.bookId, parent.rect, paragraphComments, parent.position);
    }
}
