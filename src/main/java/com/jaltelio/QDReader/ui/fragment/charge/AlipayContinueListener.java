/*
 * Continue-button handler for the notice dialog when isRemainder is 0: it pays with the URL that
 * AlipaySubmitCallback stored, then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class AlipayContinueListener implements DialogInterface.OnClickListener {

    final AlipayFragment fragment;

    AlipayContinueListener(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.pay(fragment.payUrl);
        dialog.dismiss();
    }
}
