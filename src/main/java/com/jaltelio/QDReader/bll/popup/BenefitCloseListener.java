/*
 * Handles the benefit dialog's close control: it records a stats event chosen by actionId and
 * tagged with actionType, then dismisses the dialog it was built with.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.dialog.DialogBuilder;

final class BenefitCloseListener implements View.OnClickListener {

    final long actionId;
    final int actionType;
    final DialogBuilder dialog;

    BenefitCloseListener(long actionId, int actionType, DialogBuilder dialog) {
        this.actionId = actionId;
        this.actionType = actionType;
        this.dialog = dialog;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // actionId 1 and 2 get their own event codes; any other value, including 3, falls to the
        // third code.
        String code = actionId == 1 ? "qd_A121" : (actionId == 2 ? "qd_A127" : "qd_A132");
        StatsReporter.track(code, false, new ParamEntry(20162018, String.valueOf(actionType)));
        dialog.dismiss();
    }
}
