/*
 * Handles the server reply to an Alipay order submission. On type 0 with an ExtraInfo it stores
 * name, index and URL on the fragment before calling handleChargeResponse, so dialog buttons shown
 * there can pay with payUrl; other replies are ignored. Errors show a toast and reset the product
 * view.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class AlipaySubmitCallback implements ChargeCallback {

    final AlipayFragment fragment;

    AlipaySubmitCallback(AlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        if (detail.type == 0) {
            if (detail.extra instanceof ExtraInfo) {
                ExtraInfo exInf = (ExtraInfo) detail.extra;
                fragment.payName = exInf.name;
                fragment.payIndex = exInf.index;
                fragment.payUrl = exInf.url;

                fragment.handleChargeResponse(exInf);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (code == -9) {
            QDToast.show(fragment.getActivity(),
                    fragment.getString(R.string.pay_result_fail), false);
        } else {
            // Example: message "abc" with code 5 shows "abc(5)"; code -9 gets the fixed failure
            // string instead.
            QDToast.show(fragment.getActivity(), message + "(" + code + ")", false);
        }
        fragment.productView.initView();
    }
}
