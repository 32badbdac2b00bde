/*
 * Cancel button of the verify-code dialog: it cancels the dialog, which also fires
 * VerifyDismissListener, and clears the list's loading state.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class VerifyCancelClickListener implements DialogInterface.OnClickListener {
    final SmsChargeFragment fragment;

    VerifyCancelClickListener(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.chargeListView.hideLoading();
    }
}
