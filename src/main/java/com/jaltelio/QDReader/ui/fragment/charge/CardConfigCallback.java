/*
 * Receives the mobile-card recharge config requested by MobileCardFragment.loadCharges. Any
 * success stops the refresh spinner; only type 0 passes data on, first calling setChargeData with
 * no list or JSON and the preset amount, then handing the whole detail to the card view, which
 * must be a MobileCardChargeView.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.MobileCardChargeView;

class CardConfigCallback implements ChargeCallback {

    final MobileCardFragment fragment;

    CardConfigCallback(MobileCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        fragment.chargeView.setRefreshing(false);
        if (detail.type == 0) {
            fragment.chargeView.setChargeData(null, null, fragment.money);
            ((MobileCardChargeView) fragment.chargeView).setDatas(detail);
        }
    }

    @Override
    public void onError(int code, String message) {
        fragment.chargeView.setLoadingError(ErrorCode.getResultMessage(code));
    }
}
