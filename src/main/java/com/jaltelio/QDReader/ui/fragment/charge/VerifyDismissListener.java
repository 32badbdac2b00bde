/*
 * Clears the charge list's loading state whenever the verify-code dialog from showVerifyCodeDialog
 * is dismissed, by either button or otherwise.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class VerifyDismissListener implements DialogInterface.OnDismissListener {
    final SmsChargeFragment fragment;

    VerifyDismissListener(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.chargeListView.hideLoading();
    }
}
