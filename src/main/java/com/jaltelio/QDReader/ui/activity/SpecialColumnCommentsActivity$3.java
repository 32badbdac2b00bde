package com.jaltelio.QDReader.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.internal.util.Predicate;

/**
 * Keeps the send button and the shadow line in step with the edit text.
 */
class SpecialColumnCommentsActivity$3 implements TextWatcher {
    final SpecialColumnCommentsActivity activity;

    SpecialColumnCommentsActivity$3(SpecialColumnCommentsActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text enables sending. Empty text shows the idle disabled style.
        if(!this.activity.msgEdit.getText().toString().isEmpty()) {
            this.activity.setSendButtonActive();
        } else {
            this.activity.setSendButtonLoading(false);
        }

        // 0 is VISIBLE and 8 is GONE, so the shadow appears only past four lines.
        this.activity.lineShadow.setVisibility(this.activity.msgEdit.getLineCount() > 4?0:8);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
