/*
 * Cancel-button handler for the Alipay notice dialog: it resets the product view, refreshes its
 * empty state, then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class AlipayCancelListener implements DialogInterface.OnClickListener {

    final AlipayFragment fragment;

    AlipayCancelListener(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.productView.initView();
        fragment.productView.updateEmptyView();
        dialog.dismiss();
    }
}
