/*
 * Handles keyboard actions in the validation code field. Next clears focus and Done hides the soft
 * keyboard through the helper's InputMethodManager, and both are consumed by returning true. Done
 * does not submit the code. Other actions return false, so default handling still applies.
 */
package com.jaltelio.QDReader.bll.helper;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.util.Predicate;

class ValidateEditorActionListener implements TextView.OnEditorActionListener {
    final EditText input;
    final LoginHelper outer;

    ValidateEditorActionListener(LoginHelper outer, EditText input) {
        this.outer = outer;
        this.input = input;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            input.clearFocus();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            outer.inputMethodManager.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
