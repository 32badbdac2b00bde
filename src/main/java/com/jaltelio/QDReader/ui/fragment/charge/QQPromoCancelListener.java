/*
 * Handles the negative button of the QQ promotion dialog when isRemainder is 0. It resets the
 * charge view with initView and then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class QQPromoCancelListener implements DialogInterface.OnClickListener {

    final QQPayChargeFragment fragment;


    QQPromoCancelListener(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.chargeView.initView();
        dialog.dismiss();
    }
}
