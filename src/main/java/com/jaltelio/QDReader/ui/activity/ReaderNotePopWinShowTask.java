package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopWin;

class ReaderNotePopWinShowTask implements Runnable {
    final QDReaderActivity activity;

    final float endOffset;

    final ParagraphCommentPopWin popWin;

    final float startOffset;

    ReaderNotePopWinShowTask(QDReaderActivity activity, ParagraphCommentPopWin popWin, float startOffset, float endOffset) {
        this.activity = activity;
        this.popWin = popWin;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Unlike the ParagraphCommentPopView runnable, no end listener is
        // passed, so no night-mode step follows.
        this.popWin.setVisibility(View.VISIBLE);
        activity.animateView(this.popWin, true, this.startOffset, this.endOffset, 1.0F, activity.popupHeight, null);
    }
}
