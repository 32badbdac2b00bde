/*
 * Acts as the dismiss handler that QQPayChargeFragment.handlePayResponse gives its promotion
 * dialog. When the dialog is dismissed, it resets the fragment's charge view with initView.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class QQDismissListener implements DialogInterface.OnDismissListener {
    final QQPayChargeFragment fragment;


    QQDismissListener(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.chargeView.initView();
    }
}
