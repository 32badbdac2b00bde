/*
 * Subclasses such as PhoneWatcher react only once an edit is done; the two earlier hooks do
 * nothing.
 */
package com.ixlefen.pay.widget;

import android.text.TextWatcher;

/** A TextWatcher that only needs afterTextChanged. */
public abstract class SimpleTextWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
