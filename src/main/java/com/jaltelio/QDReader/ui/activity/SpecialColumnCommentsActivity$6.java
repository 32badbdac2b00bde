package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.List;

/**
 * Confirm handler for the report dialog.
 */
class SpecialColumnCommentsActivity$6 implements DialogInterface.OnClickListener {
    final SpecialColumnCommentsActivity activity;
    final List reasonList;
    final int commentPosition;

    SpecialColumnCommentsActivity$6(SpecialColumnCommentsActivity activity, List reasonList, int commentPosition) {
        this.activity = activity;
        this.reasonList = reasonList;
        this.commentPosition = commentPosition;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int reason = ReportDialogHelper.getFirstSelection();
        // A negative or out-of-range selection shows a prompt and leaves the dialog open. Example:
        // 3 reasons, selection 3, so it is rejected.
        if(reason < 0 || reason > this.reasonList.size() - 1) {
            QDToast.show(AppHolder.getApplication(), AppHolder.getApplication().getString(R.string.qing_xuanze_jubao_yuanyin), 1);
        } else {
            if(dialog != null) {
                // The dialog is dismissed only once a valid reason is chosen.
                dialog.dismiss();
            }

            // Sends the chosen reason's id and name with the columnId and list position.
            int reasonid = ((IdNamePair)this.reasonList.get(reason)).getId();
            String reasonstr = ((IdNamePair)this.reasonList.get(reason)).getName();
            this.activity.presenter.downloadChapterWithUrl(this.activity.columnId, reasonid, reasonstr, this.commentPosition);
            StatsReporter.track("qd_C212", false);
        }

    }
}
