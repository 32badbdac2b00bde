/*
 * Handles the result of the request started by QQPayChargeFragment.loadCharges. On success it
 * stops the spinner, hands the JSON to parsePromotion, fills the product list, and stores the QQ
 * wallet app id in AppIdRecord. On failure it shows the message that ErrorCode maps the code to.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.AppIdRecord;

import java.util.ArrayList;

class QQLoadCallback implements ChargeCallback {
    final QQPayChargeFragment fragment;

    QQLoadCallback(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        fragment.chargeView.setRefreshing(false);
        fragment.parsePromotion(detail.json);
        ArrayList chargeIdses_Qq = (ArrayList) detail.extra;
        fragment.chargeView.setChargeData(chargeIdses_Qq, detail.json, fragment.money);

        // A non-empty detail.title replaces the app id that onCreate read from CloudConfig, while
        // a null or empty one leaves it unchanged. Either way, the current value is stored in
        // AppIdRecord, where submitPayment reads it for its install and version checks.
        if (!TextUtils.isEmpty(detail.title)) {
            fragment.appId = detail.title;
        }
        AppIdRecord.getInstance().setQQWalletAppId(fragment.appId);
    }

    @Override
    public void onError(int code, String message) {
        Logger.e("message");
        fragment.chargeView.setLoadingError(ErrorCode.getResultMessage(code));
    }
}
