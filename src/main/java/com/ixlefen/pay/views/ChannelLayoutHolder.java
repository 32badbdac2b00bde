/*
 * Looks up three RelativeLayouts by their ViewIds in the row view kept by AdViewHolder. The
 * constructor and fields are package-visible, so only code in this package can build and read this
 * holder.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.ViewIds;
import com.ixlefen.pay.widget.listview.AdViewHolder;

public class ChannelLayoutHolder extends AdViewHolder {
	RelativeLayout yidongLayout;
	RelativeLayout liantongLayout;
	RelativeLayout dianxinLayout;

	ChannelLayoutHolder(View view) {
		super(view);
		bindViews();
	}

	private void bindViews() {
		yidongLayout = (RelativeLayout) view.findViewById(ViewIds.layoutChannelYidong);
		liantongLayout = (RelativeLayout) view.findViewById(ViewIds.layoutChannelLiantong);
		dianxinLayout = (RelativeLayout) view.findViewById(ViewIds.layoutChannelDianxin);
	}
}
