package com.jaltelio.QDReader.ui.freebook;

import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;

/**
 * Follows item.cover when the subtitle is tapped. An empty URL does nothing.
 */
class TicketTitleClickListener implements View.OnClickListener {

	private final GetTicketSectionHolder holder;

	TicketTitleClickListener(GetTicketSectionHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!StringUtil.isEmpty(holder.item.cover)) { // URL
			DeepLinkRouter.handleUpdateConfig(holder.context, Uri.parse(holder.item.cover));
		}
	}
}
