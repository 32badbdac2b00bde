/*
 * Handles the outcome of PayPalChargeFragment.submitPayment. A successful order response goes
 * whole to handlePayResponse. An error shows a toast and then resets the charge view with
 * initView.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class PayPalPayCallback implements ChargeCallback {
    final PayPalChargeFragment fragment;

    PayPalPayCallback(PayPalChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        fragment.handlePayResponse(detail);
    }

    @Override
    public void onError(int code, String message) {
        // Code -9 shows the fixed pay_result_fail string. Any other code shows the server message
        // with the code in parentheses, so "Failed" with code 3 becomes "Failed(3)".
        if (code == -9) {
            QDToast.show(fragment.getActivity(), fragment.getString(R.string.pay_result_fail), false);
        } else {
            QDToast.show(fragment.getActivity(), message+"("+code+")", false);
        }
        fragment.chargeView.initView();
    }
}
