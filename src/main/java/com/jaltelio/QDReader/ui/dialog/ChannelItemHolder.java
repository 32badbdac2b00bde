/*
 * Keeps the views of one channel row so ChannelListAdapter can reuse them through the row's tag
 * instead of looking them up on every bind.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;

class ChannelItemHolder {
	final ChannelPopup panel;
	ChannelItemHolder(ChannelPopup panel){
		this.panel = panel;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public View lineView;
	public TextView nameText;
	public View selector;
}
