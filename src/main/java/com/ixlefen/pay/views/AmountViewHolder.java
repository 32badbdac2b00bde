/*
 * Binds four child views of an amount row (amountText, ywAmountText, selectedIcon and promText) by
 * ViewIds once at construction, from the view kept by AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class AmountViewHolder extends AdViewHolder {
	public TextView amountText;
	public TextView ywAmountText;
	public ImageView selectedIcon;
	public TextView promText;

	public AmountViewHolder(View view) {
		super(view);
		bindViews();
	}

	/**
	 * findViewById returns null for an absent id, so a layout lacking one of these leaves that
	 * field null.
	 */
	private void bindViews() {
		amountText = (TextView) view.findViewById(ViewIds.txvAmount);
		ywAmountText = (TextView) view.findViewById(ViewIds.txvYWAmount);
		selectedIcon = (ImageView) view.findViewById(ViewIds.imgSelected);
		promText = (TextView) view.findViewById(ViewIds.txvAmountProm);
	}
}
