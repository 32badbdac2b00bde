/*
 * Attached to the dialog on every showValidateDialog call. It forwards any dismissal (cancel,
 * confirm or system) to onValidateDismissed when a listener is set.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class ValidateDismissListener implements DialogInterface.OnDismissListener {
    final LoginHelper outer;

    ValidateDismissListener(LoginHelper outer) {
        this.outer = outer;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != outer.listener) {
            outer.listener.onValidateDismissed();
        }
    }
}
