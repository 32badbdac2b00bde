package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopView;

class ReaderParaPopViewShowTask implements Runnable {
    final QDReaderActivity activity;

    final float endOffset;

    final ParagraphCommentPopView popView;

    final float startOffset;

    ReaderParaPopViewShowTask(QDReaderActivity activity, ParagraphCommentPopView popView, float startOffset, float endOffset) {
        this.activity = activity;
        this.popView = popView;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // The view is made visible before its show animation starts, so the
        // animation plays on a shown view.
        this.popView.setVisibility(View.VISIBLE);
        // Animates from the captured start to end offset, passing 1.0F and the current popup
        // height.
        activity.animateView(this.popView, true, this.startOffset, this.endOffset, 1.0F, activity.popupHeight, new ReaderParaPopViewNightModeListener(this));
    }
}
