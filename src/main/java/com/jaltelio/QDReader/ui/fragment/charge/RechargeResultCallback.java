/*
 * Handles the reply to SmsChargeFragment.submitVerifyCode. A type 0 reply ends the charge by
 * setting RESULT_OK on the host activity and finishing it. Errors clear the loading state and show
 * a toast.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.Activity;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class RechargeResultCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    RechargeResultCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            fragment.chargeListView.hideLoading();
            // This only logs; the url and state do not affect the flow.
            Logger.d(data.url + "," + data.state);
            fragment.getHostActivity().setResult(Activity.RESULT_OK);
            fragment.getHostActivity().finish();
        }
    }

    @Override
    public void onError(int code, String msgError) {
        fragment.chargeListView.hideLoading();
        if (code != -9) {
            // Other codes show msgError with the code in parentheses; -9 shows pay_result_fail.
            QDToast.show(fragment.getHostActivity(), msgError + "(" + code + ")", false);
        } else {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
    }
}
