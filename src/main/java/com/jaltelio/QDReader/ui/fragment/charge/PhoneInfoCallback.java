/*
 * Handles the reply to SmsChargeFragment.requestPayCode. A type 0 reply's TagInfo supplies the SMS
 * address (key) and body (value), which are stored on the fragment. Its label is then shown in the
 * confirm dialog, whose confirm button sends that SMS.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.TagInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class PhoneInfoCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    PhoneInfoCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        if (data.type == 0) {
            TagInfo info = (TagInfo) data.extra;
            // Both fields must be set before the dialog opens, because sendSms reads them when
            // confirm is pressed.
            fragment.smsAddress = info.key;
            fragment.smsBody = info.value;
            fragment.showConfirmDialog(fragment.getStringIfAttached(R.string.tishi), info.label, 0);
        }
    }

    @Override
    public void onError(int code, String msgError) {
        Logger.d(code + "");
        fragment.chargeListView.hideLoading();
        // Code -9 shows pay_result_fail; other codes show msgError without the code.
        if (code != -9) {
            QDToast.show(fragment.getHostActivity(), msgError, false);
        } else {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.pay_result_fail), false);
        }
    }
}
