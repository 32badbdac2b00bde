/*
 * Handles the cancel button of the validation dialog. It reports the login_cancel text through
 * showError and closes the dialog, which in turn fires ValidateDismissListener's
 * onValidateDismissed.
 */
package com.jaltelio.QDReader.bll.helper;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class ValidateCancelClickListener implements View.OnClickListener {
    final LoginHelper outer;

    ValidateCancelClickListener(LoginHelper outer) {
        this.outer = outer;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != outer.listener)
            outer.listener.showError(outer.activity.getString(R.string.login_cancel));
        if (outer.validateDialog.isShowing())
            outer.validateDialog.dismiss();
    }
}
