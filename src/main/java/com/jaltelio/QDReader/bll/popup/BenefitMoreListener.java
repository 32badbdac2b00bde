/*
 * Handles the benefit dialog's "more" button. It logs a stats event picked by actionId, with
 * actionType as its parameter, opens the training detail page in the in-app browser, then
 * dismisses the dialog.
 */
package com.jaltelio.QDReader.bll.popup;

import android.content.Context;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.DialogBuilder;

final class BenefitMoreListener implements View.OnClickListener {

    final long actionId;
    final int actionType;
    final Context context;
    final DialogBuilder dialog;

    BenefitMoreListener(long actionId, int actionType, Context context, DialogBuilder dialog) {
        this.actionId = actionId;
        this.actionType = actionType;
        this.context = context;
        this.dialog = dialog;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {

        // This uses the same mapping as the other benefit listeners: 1 and 2 have their own codes,
        // and every other value uses the third.
        String code = actionId == 1 ? "qd_A120" : (actionId == 2 ? "qd_A126" : "qd_A131");
        // The context passed in must be a BaseActivity, because the browser is opened through a
        // cast that throws for anything else; the event is logged before that cast.
        StatsReporter.track(code, false, new ParamEntry(20162018, String.valueOf(actionType)));
        ((BaseActivity) context).openBrowser(Urls.getNewUserTrainingDetailUrl());
        dialog.dismiss();
    }

}
