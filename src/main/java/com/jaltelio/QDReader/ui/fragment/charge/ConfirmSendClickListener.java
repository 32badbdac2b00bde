/*
 * Confirm button of the dialog from showConfirmDialog; pressing it hands off to
 * SmsChargeFragment.sendSms, which opens the prefilled SMS.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class ConfirmSendClickListener implements DialogInterface.OnClickListener {
    final SmsChargeFragment fragment;

    ConfirmSendClickListener(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.sendSms();
    }
}
