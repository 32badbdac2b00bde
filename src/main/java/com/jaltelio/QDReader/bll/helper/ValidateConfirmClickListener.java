/*
 * Handles the OK button of the validation dialog. It resubmits the trimmed code with the stored
 * token. Type 0 resends the username and password through loginWithValidateCode, type 1 goes
 * through the stored loginSession, and other types submit nothing. Results arrive in
 * thirdPartyCallback.
 */
package com.jaltelio.QDReader.bll.helper;

import android.view.View;
import android.widget.EditText;

import com.android.internal.util.Predicate;
import com.ixlefen.ywlogin.YwLoginSdk;

class ValidateConfirmClickListener implements View.OnClickListener {
    final EditText input;
    final LoginHelper outer;

    ValidateConfirmClickListener(LoginHelper outer, EditText input) {
        this.outer = outer;
        this.input = input;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        String check = input.getText().toString().trim();
        if (outer.loginType == 0)
            YwLoginSdk.loginWithValidateCode(outer.userName, outer.password, outer.token, check, outer.thirdPartyCallback);
        else if (outer.loginType == 1 && outer.loginSession != null)
            outer.loginSession.requestLogin(
                    outer.token, check, outer.thirdPartyCallback);
        // The dialog closes even when nothing was submitted.
        if (outer.validateDialog.isShowing())
            outer.validateDialog.dismiss();
    }
}
