/*
 * Submit button of the code-entry dialog: it closes the dialog, then sends the typed code and the
 * pay code to validateTradeCode, with SubmitPayCallback handling the reply.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.component.api.RechargeApi;

class SubmitClickListener implements View.OnClickListener {
    final SmsChargeFragment   fragment;
    final AlertDialog         dialog;
    final EditText            text;
    final String              payCode;

    SubmitClickListener(SmsChargeFragment fragment, AlertDialog dialog, EditText text, String payCode) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.text = text;
        this.payCode = payCode;
    }

    @Override
    public void onClick(View v) {
        // The request goes out even if the dialog is already closed; dismissing it first also
        // unregisters the SMS observer through ObserverDismissListener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            fragment.chargeListView.hideLoading();
        }
        RechargeApi.validateTradeCode(fragment.getHostActivity(), new SubmitPayCallback(this), text.getText().toString(),
                payCode);
    }
}
