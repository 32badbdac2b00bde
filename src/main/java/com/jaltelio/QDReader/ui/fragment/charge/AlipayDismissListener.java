/*
 * Runs whenever the Alipay notice dialog is dismissed, including after a button calls dismiss, and
 * resets the product view.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class AlipayDismissListener implements DialogInterface.OnDismissListener {

    final AlipayFragment fragment;

    AlipayDismissListener(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.productView.initView();
    }
}
