/*
 * Handles the positive button of the QQ promotion dialog when isRemainder is 1. It keeps the order
 * JSON and, on click, passes it to the fragment's showMessage to start payment, then dismisses the
 * dialog.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

class QQPromoRechargeListener implements DialogInterface.OnClickListener {
    final JSONObject jsonObject;

    final QQPayChargeFragment fragment;


    QQPromoRechargeListener(QQPayChargeFragment fragment, JSONObject jsonObject) {
        this.fragment = fragment;
        this.jsonObject = jsonObject;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showMessage(jsonObject);
        dialog.dismiss();
    }
}
