/*
 * Receives the result of the balance request started by PayPalChargeFragment.loadCharges. On
 * success it stops the refresh spinner, hands the JSON to the fragment's parsePromotion, and then
 * fills the product list and the tip text. On failure it shows the message that ErrorCode maps the
 * code to.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

class PayPalLoadCallback implements ChargeCallback {
    final PayPalChargeFragment fragment;

    PayPalLoadCallback(PayPalChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        fragment.chargeView.setRefreshing(false);
        fragment.parsePromotion(detail.json);
        // parsePromotion runs before setChargeData. detail.extra is cast without a check to a raw
        // ArrayList of products, which is passed with the JSON and fragment.money.
        ArrayList chargeIdses_Paypal = (ArrayList) detail.extra;
        fragment.chargeView.setChargeData(chargeIdses_Paypal, detail.json, fragment.money);

        fragment.chargeView.setTip(detail.desc);

    }

    @Override
    public void onError(int code, String message) {
        Logger.e("message");
        fragment.chargeView.setLoadingError(ErrorCode.getResultMessage(code));
    }
}
