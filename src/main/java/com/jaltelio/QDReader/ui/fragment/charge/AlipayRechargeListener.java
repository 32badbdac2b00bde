/*
 * Recharge-button handler for the notice dialog when isRemainder is 1: it pays with the stored
 * payUrl and dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class AlipayRechargeListener implements DialogInterface.OnClickListener {

    final AlipayFragment fragment;

    AlipayRechargeListener(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pay(fragment.payUrl);
        dialog.dismiss();
    }
}
