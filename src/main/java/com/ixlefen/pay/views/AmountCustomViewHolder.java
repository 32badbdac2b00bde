/*
 * Holds the ywAmountText label and the custom amount EditText, found by their ViewIds in the view
 * kept by AdViewHolder and looked up once when the holder is built.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class AmountCustomViewHolder extends AdViewHolder {
	public TextView ywAmountText;
	public EditText customAmountInput;

	public AmountCustomViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	/**
	 * An id missing from the layout leaves that field null.
	 */
	private void bindViews() {
		ywAmountText = (TextView) view.findViewById(ViewIds.txvYWAmount);
		customAmountInput = (EditText) view.findViewById(ViewIds.editCustom);
	}
}
