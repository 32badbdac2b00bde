/*
 * Enables the OK button only while the code field has at least one character. showValidateDialog
 * disables the button first, so the watcher keeps that state in step with the typed text. A field
 * holding only spaces counts as non-empty here, although confirmation trims it. Only onTextChanged
 * does any work.
 */
package com.jaltelio.QDReader.bll.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.android.internal.util.Predicate;

class ValidateTextWatcher implements TextWatcher {
    final TextView confirmButton;
    final LoginHelper outer;

    ValidateTextWatcher(LoginHelper outer, TextView confirmButton) {
        this.outer = outer;
        this.confirmButton = confirmButton;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (s.length() > 0)
            confirmButton.setEnabled(true);
        else
            confirmButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
