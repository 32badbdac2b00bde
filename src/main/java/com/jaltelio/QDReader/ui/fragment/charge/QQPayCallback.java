/*
 * Handles the outcome of the order request made in QQPayChargeFragment.submitPayment. On success,
 * detail.extra is taken as the order JSON and passed to handlePayResponse. On error, a toast is
 * shown and the charge view is reset.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class QQPayCallback implements ChargeCallback {
    final QQPayChargeFragment fragment;

    QQPayCallback(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        // If extra is not a JSONObject, or handlePayResponse throws, the exception is logged and
        // the charge view is reset with initView.
        try {
            JSONObject jContent = (JSONObject) detail.extra;
            fragment.handlePayResponse(jContent);
        } catch (Exception e) {
            Logger.exception(e);
            fragment.chargeView.initView();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Code -9 shows pay_result_fail. Other codes show the message followed by the code in
        // parentheses, so "Failed" with code 3 gives "Failed(3)".
        if (code == -9) {
            QDToast.show(fragment.getActivity(), fragment.getString(R.string.pay_result_fail), false);
        } else {
            QDToast.show(fragment.getActivity(), message+"("+code+")", false);
        }
        fragment.chargeView.initView();
    }
}
