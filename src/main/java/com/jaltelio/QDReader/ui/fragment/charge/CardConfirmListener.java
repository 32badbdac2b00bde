/*
 * Confirm handler for the card-payment dialog: it submits the card stored in chargeInfo through
 * MobileCardFragment.submitPayment.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class CardConfirmListener implements DialogInterface.OnClickListener {

    final MobileCardFragment fragment;

    CardConfirmListener(MobileCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitPayment();
    }
}
