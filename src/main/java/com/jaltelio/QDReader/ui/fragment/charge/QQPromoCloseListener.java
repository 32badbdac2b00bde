/*
 * Handles the negative button of the QQ promotion dialog when isRemainder is 1. It resets the
 * charge view, refreshes the empty-state view, and then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class QQPromoCloseListener implements DialogInterface.OnClickListener {
    final QQPayChargeFragment fragment;


    QQPromoCloseListener(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeView.initView();
        fragment.chargeView.updateEmptyView();
        dialog.dismiss();
    }
}
