/*
 * Handles the reply to a mobile-card submission. A type 0 reply resets the view, shows a success
 * toast, sets RESULT_OK on the host activity and finishes it; other types do nothing. Errors reset
 * the view and show a toast: code -9 uses the fixed failure string, any other code shows the
 * server message with the code, such as "abc(3)".
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.Activity;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class CardPayCallback implements ChargeCallback {

    final MobileCardFragment fragment;

    CardPayCallback(MobileCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail detail) {
        if (detail.type == 0) {
            fragment.chargeView.initView();
            QDToast.show(fragment.getActivity(), fragment.getString(R.string.pay_result_success), 1);

            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
            Logger.e(detail.type + detail.cover);
        }
    }

    @Override
    public void onError(int code, String message) {
        fragment.chargeView.initView();
        Logger.e(String.valueOf(code));
        if (code == -9) {
            QDToast.show(fragment.getActivity(), fragment.getString(R.string.pay_result_fail), false);
        } else {
            QDToast.show(fragment.getActivity(), message + "(" + code + ")", false);
        }
    }
}
