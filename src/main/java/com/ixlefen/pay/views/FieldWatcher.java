/*
 * Copies the text of one of three input fields, chosen by the view id given at construction, into
 * the matching PayDetailAdapter field, then refreshes the footer so the pay button's enabled state
 * follows; any other id only triggers the refresh.
 */
package com.ixlefen.pay.views;

import android.text.Editable;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.SimpleTextWatcher;

class FieldWatcher extends SimpleTextWatcher {
	
	final PayDetailAdapter owner;
	private int fieldId;
	
	FieldWatcher(PayDetailAdapter owner, int fieldId) {
		this.owner = owner;
		this.fieldId = fieldId;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fieldId == R.id.editMobileVerCode) {
			owner.mobileVerCode = s.toString();
		} else if (fieldId == R.id.editCardNum) {
			owner.cardNum = s.toString();
		} else if (fieldId == R.id.editCardPassword) {
			owner.cardPassword = s.toString();
		}
		owner.notifyFooterItemChanged(0);
	}
}
