/*
 * Handles the negative button of the PayPal promotion dialog that handlePayResponse shows when
 * isRemainder is 1. Pressing it only restores the fragment's charge view by calling initView.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class PayPalCancelListener implements DialogInterface.OnClickListener {
    final PayPalChargeFragment fragment;


    PayPalCancelListener(PayPalChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeView.initView();
    }
}
