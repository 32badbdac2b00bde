/*
 * Handles the goods-detail reply from SmsChargeFragment.payByMessage. When a type 0 reply's cover
 * is exactly "SMSVerification", its extra is taken as the pay code and the verify-code dialog
 * opens. Any other type 0 reply clears loading and shows pay_result_fail.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class SmsVerifyCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    SmsVerifyCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            if (data.cover != null && data.cover.equals("SMSVerification")) {
                // Loading is left on here; the verify dialog's cancel and dismiss listeners clear
                // it later.
                String payCode = (String) data.extra;
                fragment.showVerifyCodeDialog(payCode);
            }else {
                fragment.chargeListView.hideLoading();
                QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
            }
        }
    }

    @Override
    public void onError(int code, String msgError) {
        Logger.d(code + "");
        fragment.chargeListView.hideLoading();
        if (code != -9) {
            // msgError is shown with the code in parentheses, or pay_result_fail for code -9.
            QDToast.show(fragment.getHostActivity(), msgError + "(" + code + ")", false);
        } else {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
    }
}
