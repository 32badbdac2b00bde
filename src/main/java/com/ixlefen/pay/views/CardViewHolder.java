/*
 * Holds the card number and card password inputs, found by their ViewIds once at construction in
 * the view kept by AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class CardViewHolder extends AdViewHolder {
	public EditText cardNumInput;
	public EditText cardPasswordInput;

	public CardViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	/**
	 * A view found under one of these ids that is not an EditText fails the cast while the holder
	 * is built.
	 */
	private void bindViews() {
		cardNumInput = (EditText) view.findViewById(ViewIds.editCardNum);
		cardPasswordInput = (EditText) view.findViewById(ViewIds.editCardPassword);
	}
}
