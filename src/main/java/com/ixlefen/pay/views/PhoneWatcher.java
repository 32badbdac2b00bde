package com.ixlefen.pay.views;

import android.text.Editable;

import com.ixlefen.pay.widget.SimpleTextWatcher;

/** Keeps the typed phone number in the adapter and refreshes the pay button. */
class PhoneWatcher extends SimpleTextWatcher {
	final PayDetailAdapter owner;

	PhoneWatcher(PayDetailAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.mobileNum = s.toString();
		owner.notifyFooterItemChanged(0);
	}
}
