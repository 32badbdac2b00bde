package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.dialog.ActionSelectListener;

/**
 * Handles the single item in the comment menu, so only action 0 acts.
 */
class SpecialColumnCommentsActivity$4 implements ActionSelectListener {
    final SpecialColumnCommentsActivity activity;
    final boolean isSelf;
    final boolean isOwner;
    final long commentId;
    final int index;

    SpecialColumnCommentsActivity$4(SpecialColumnCommentsActivity activity, boolean isSelf, boolean isOwner, long commentId, int index) {
        this.activity = activity;
        this.isSelf = isSelf;
        this.isOwner = isOwner;
        this.commentId = commentId;
        this.index = index;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSelect(int action) {
        if(action == 0) {
            // The user's own comment, or the owner case, deletes the comment by commentId and list
            // index and is tracked. Anyone else goes to the report path with the index.
            if(this.isOwner || this.isSelf) {
                StatsReporter.track("qd_C211", false);
                this.activity.presenter.downloadChapter(this.commentId, this.index);
            } else {
                this.activity.presenter.selectChapter(this.index);
            }
        }

    }
}
