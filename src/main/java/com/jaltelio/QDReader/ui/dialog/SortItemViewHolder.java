/*
 * Caches the three views of a sort row, so getView can skip findViewById when it reuses a row.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.TextView;

class SortItemViewHolder {
	/**
	 * 标题TextView
	 */
	public TextView titleView;
	public View selectorView;
	public View lineView;
	
	final SearchSortPanel panel;
	
	SortItemViewHolder(SearchSortPanel panel){
		super();
		this.panel = panel;
	}
}
