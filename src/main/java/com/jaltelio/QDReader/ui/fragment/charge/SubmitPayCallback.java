/*
 * Handles the validateTradeCode reply from SubmitClickListener, reaching the fragment through that
 * listener. A type 0 reply shows its cover text, clears loading and finishes the host with
 * RESULT_OK. Any other type shows cover and keeps the user on the screen. Errors show msgError, or
 * pay_result_fail for code -9.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.Activity;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class SubmitPayCallback implements ChargeCallback {
    /**
     * Kept only to reach listener.fragment; none of the listener's other fields are read.
     */
    final SubmitClickListener listener;

    SubmitPayCallback(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            QDToast.show(listener.fragment.getHostActivity(), data.cover, Toast.LENGTH_SHORT);
            listener.fragment.chargeListView.hideLoading();
            listener.fragment.getHostActivity().setResult(Activity.RESULT_OK);
            listener.fragment.getHostActivity().finish();
        } else {
            QDToast.show(listener.fragment.getHostActivity(), data.cover, Toast.LENGTH_SHORT);
            listener.fragment.chargeListView.hideLoading();
        }
    }

    @Override
    public void onError(int code, String msgError) {
        listener.fragment.chargeListView.hideLoading();
        if (code != -9) {
            QDToast.show(listener.fragment.getHostActivity(), msgError, false);
        } else {
            QDToast.show(listener.fragment.getHostActivity(), listener.fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
    }
}
