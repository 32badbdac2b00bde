/*
 * Handles the negative button of the PayPal promotion dialog that appears when isRemainder is 0.
 * It refreshes the empty-state view, resets the charge view with initView, and then dismisses the
 * dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class PayPalResetListener implements DialogInterface.OnClickListener {
    final PayPalChargeFragment fragment;


    PayPalResetListener(PayPalChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeView.updateEmptyView();
        fragment.chargeView.initView();
        dialog.dismiss();
    }
}
