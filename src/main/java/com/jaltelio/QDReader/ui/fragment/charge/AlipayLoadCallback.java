/*
 * Receives the Alipay product list requested by loadCharges. A BookDetail result stops the refresh
 * spinner, updates promotion fields through parsePromotion, then hands the items, raw JSON and
 * preset amount to the product view; other detail types are ignored.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.BookDetail;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

class AlipayLoadCallback implements ChargeCallback {

    final AlipayFragment fragment;

    AlipayLoadCallback(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        if (detail instanceof BookDetail) {

            fragment.productView.setRefreshing(false);

            BookDetail info = (BookDetail) detail;

            // Runs before setChargeData so isShow, which handleChargeResponse reads later,
            // reflects this response.
            fragment.parsePromotion(info.json);

            ArrayList<RechargeItem> list = info.items;

            fragment.productView.setChargeData(list, info.json, fragment.money);

        }
    }

    @Override
    public void onError(int code, String message) {
        Logger.e("message");
        // The text shown comes from ErrorCode for the code, not from the message argument.
        fragment.productView.setLoadingError(ErrorCode.getResultMessage(code));
    }
}
