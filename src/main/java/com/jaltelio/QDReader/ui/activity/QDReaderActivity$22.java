package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopWin;

class QDReaderActivity$22 implements Runnable {
    final QDReaderActivity activity;

    final float endOffset;

    final ParagraphCommentPopWin popWin;

    final float startOffset;

    QDReaderActivity$22(QDReaderActivity paramQDReaderActivity, ParagraphCommentPopWin paramParagraphCommentPopWin, float paramFloat1, float paramFloat2) {
        this.activity = paramQDReaderActivity;
        this.popWin = paramParagraphCommentPopWin;
        this.startOffset = paramFloat1;
        this.endOffset = paramFloat2;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE. Unlike the ParagraphCommentPopView runnable, no end listener is
        // passed, so no night-mode step follows.
        this.popWin.setVisibility(View.VISIBLE);
        activity.animateView(this.popWin, true, this.startOffset, this.endOffset, 1.0F, activity.popupHeight, null);
    }
}
