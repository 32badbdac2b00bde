/*
 * Handles the reply to SmsChargeFragment.queryPayResult. A type 0 reply opens the code-entry
 * dialog, using the reply's extra as its pay code. Any other reply, or an error, is reported in a
 * toast and clears the list's loading state.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class ChargeQueryCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    ChargeQueryCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            fragment.showOtherMoneyDialog(data.extra.toString());
        } else {
            QDToast.show(fragment.getHostActivity(), data.cover, false);
            fragment.chargeListView.hideLoading();
        }
    }

    @Override
    public void onError(int code, String msgError) {
        // Code -9 shows the localized pay_result_fail text instead of the server message; other
        // codes show msgError as is.
        if (code != -9) {
            QDToast.show(fragment.getHostActivity(), msgError, false);
        } else {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
        fragment.chargeListView.hideLoading();
    }
}
