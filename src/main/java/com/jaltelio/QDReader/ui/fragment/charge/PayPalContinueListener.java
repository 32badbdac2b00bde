/*
 * Handles the positive button of the PayPal promotion dialog that appears when isRemainder is 0.
 * It keeps the order's page map and, on click, passes it to the fragment's showMessage, which
 * opens it in the browser.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class PayPalContinueListener implements DialogInterface.OnClickListener {
    final String payload;
    final PayPalChargeFragment fragment;


    PayPalContinueListener(PayPalChargeFragment fragment, String payload) {
        this.fragment = fragment;
        this.payload = payload;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showMessage(payload);
    }
}
