/*
 * Binds a channel row's icon, channelName, promText and promInfoText by ViewIds, once when the
 * holder is constructed, from the view kept by AdViewHolder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class ChannelViewHolder extends AdViewHolder {
	public ImageView icon;
	public TextView channelName;
	public TextView promText;
	public TextView promInfoText;

	public ChannelViewHolder(View itemView) {
		super(itemView);
		bindViews();
	}

	/**
	 * Each lookup casts directly, so a view of another type under one of these ids fails at
	 * construction.
	 */
	private void bindViews() {
		icon = (ImageView) view.findViewById(ViewIds.imgChannelIcon);
		channelName = (TextView) view.findViewById(ViewIds.txvChannelName);
		promText = (TextView) view.findViewById(ViewIds.txvChannelProm);
		promInfoText = (TextView) view.findViewById(ViewIds.txvChannelPromInfo);
	}
}
