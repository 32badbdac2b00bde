/*
 * Binds the pay button row by ViewIds once at construction: a YWLoadingButton, a YWCheckBox with
 * its pactText label, an extra-info text and paypalUserInfoText, all taken from the view kept by
 * AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.YWLoadingButton;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class PayButtonViewHolder extends AdViewHolder {
	public YWLoadingButton payButton;
	public YWCheckBox pactCheckBox;
	public TextView pactText;
	public TextView extraInfoText;
	public TextView paypalUserInfoText;

	public PayButtonViewHolder(View view) {
		super(view);
		bindViews();
	}

	/**
	 * Any id absent from the inflated layout leaves its field null, so callers must check before
	 * use when a row layout omits it.
	 */
	private void bindViews() {
		payButton = (YWLoadingButton) view.findViewById(ViewIds.btnPay);
		pactCheckBox = (YWCheckBox) view.findViewById(ViewIds.cboxPact);
		pactText = (TextView) view.findViewById(ViewIds.txvPact);
		extraInfoText = (TextView) view.findViewById(ViewIds.txvExtraInfo);
		paypalUserInfoText = (TextView) view.findViewById(ViewIds.txvPaypalUserInfo);
	}
}
