/*
 * On any focus change of the code field, gained or lost, sets the dialog window's soft input mode
 * to always visible. This asks Android to show the keyboard whenever the window gains focus.
 * Nothing happens before the dialog exists.
 */
package com.jaltelio.QDReader.bll.helper;

import android.view.View;
import android.view.WindowManager;

import com.android.internal.util.Predicate;

class ValidateFocusChangeListener implements View.OnFocusChangeListener {
    final LoginHelper outer;

    ValidateFocusChangeListener(LoginHelper outer) {
        this.outer = outer;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (outer.validateDialog != null) {
            outer.validateDialog.getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }
}
