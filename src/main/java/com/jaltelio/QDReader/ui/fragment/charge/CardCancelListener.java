/*
 * Cancel handler for the card-payment confirm dialog: it only resets the card view, so no payment
 * is submitted.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class CardCancelListener implements DialogInterface.OnClickListener {

    final MobileCardFragment fragment;

    CardCancelListener(MobileCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeView.initView();
    }
}
