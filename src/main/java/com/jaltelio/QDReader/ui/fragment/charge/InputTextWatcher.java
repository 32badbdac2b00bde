package com.jaltelio.QDReader.ui.fragment.charge;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;

/**
 * Guards the code field of the charge type 1 dialog.
 */
class InputTextWatcher implements TextWatcher {
    final SmsChargeFragment           fragment;
    final CircularProgressButton      button;

    InputTextWatcher(SmsChargeFragment fragment, CircularProgressButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // The first multi-byte character is deleted: "1中2" is 5 UTF-8 bytes but 3 chars, so "中" is
        // removed. The delete re-enters this method, so trimming repeats until every char is
        // single-byte or the field is empty.
        if (s.toString().getBytes().length != s.length()) {
            int i = 0;
            while (i < str.length() - 1 && str.charAt(i) < 0x80) {
                i++;
            }
            s.delete(i, i + Character.charCount(str.codePointAt(i)));
        }
    }
}
