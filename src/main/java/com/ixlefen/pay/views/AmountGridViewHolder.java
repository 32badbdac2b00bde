/*
 * Holds a row's nested amount grid, looked up once by ViewIds.gridAmount in the view kept by
 * AdViewHolder. The field is package-visible.
 */
package com.ixlefen.pay.views;

import android.view.View;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.YWPayNestedGridView;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class AmountGridViewHolder extends AdViewHolder {
	YWPayNestedGridView amountGrid;

	public AmountGridViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	private void bindViews() {
		amountGrid = (YWPayNestedGridView) view.findViewById(ViewIds.gridAmount);
	}
}
