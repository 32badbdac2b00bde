/*
 * Handles the pay-URL reply from SmsChargeFragment.paySendSms. A type 0 reply carries an ExtraInfo
 * whose url is opened through the host BaseActivity's browser, and errors are shown in a toast.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

class OtherPayCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    OtherPayCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            // The reply's extra must be an ExtraInfo and the host a BaseActivity, or these casts
            // throw ClassCastException.
            ExtraInfo info = (ExtraInfo) data.extra;
            String url = info.url;
            fragment.chargeListView.hideLoading();
            ((BaseActivity) fragment.getHostActivity()).openBrowser(url);
        }
    }

    @Override
    public void onError(int code, String msgError) {
        fragment.chargeListView.hideLoading();
        if (code != -9) {
            // Other codes get the code appended in parentheses, so message "failed" with code 3
            // shows "failed(3)"; -9 shows the localized pay_result_fail text.
            QDToast.show(fragment.getHostActivity(), msgError + "(" + code + ")", false);
        } else {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
    }
}
