/*
 * Holds the verification code input and its companion TextView, both looked up once by ViewIds
 * from the view kept by AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class VerCodeViewHolder extends AdViewHolder {
	EditText verCodeInput;
	TextView verCodeText;

	public VerCodeViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	private void bindViews() {
		verCodeInput = (EditText) view.findViewById(ViewIds.editMobileVerCode);
		verCodeText = (TextView) view.findViewById(ViewIds.txvMobileVerCode);
	}
}
