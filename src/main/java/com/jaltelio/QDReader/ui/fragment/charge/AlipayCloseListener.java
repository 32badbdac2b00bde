/*
 * Close-button handler for the Alipay notice dialog shown when isRemainder is 0: it resets the
 * product view and dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

class AlipayCloseListener implements DialogInterface.OnClickListener {

    final AlipayFragment fragment;

    AlipayCloseListener(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.productView.initView();
        dialog.dismiss();
    }
}
