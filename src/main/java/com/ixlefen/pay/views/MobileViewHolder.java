/*
 * Holds the mobile number input, looked up once by ViewIds.editMobileNum in the view kept by
 * AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class MobileViewHolder extends AdViewHolder {
	EditText mobileNumInput;

	MobileViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	private void bindViews() {
		mobileNumInput = (EditText) view.findViewById(ViewIds.editMobileNum);
	}
}
