/*
 * Sure button of the verify-code dialog: it reads the typed code and passes it, with the pay code,
 * to SmsChargeFragment.submitVerifyCode.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class VerifyCodeClickListener implements DialogInterface.OnClickListener {
    final SmsChargeFragment fragment;
    final EditText          text;
    final String            payCode;

    VerifyCodeClickListener(SmsChargeFragment fragment, EditText text, String payCode) {
        this.fragment = fragment;
        this.text = text;
        this.payCode = payCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        String verifyCode = text.getText().toString();
        // An empty field shows a prompt instead of submitting; only exactly "" is rejected, so a
        // field holding only spaces is still sent.
        if (verifyCode.equals("")) {
            QDToast.show(fragment.getHostActivity(), fragment.getLocalizedString(R.string.qingshuruyanzhengma), 5000);
            return;
        }
        fragment.submitVerifyCode(payCode, verifyCode);
    }
}
