/*
 * Close-icon handler for the code-entry dialog from showOtherMoneyDialog; dismissing that dialog
 * fires its dismiss listener, which unregisters the SMS observer.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final SmsChargeFragment fragment;
    final AlertDialog       dialog;

    DialogCancelClickListener(SmsChargeFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The null and showing checks make a repeated tap do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
