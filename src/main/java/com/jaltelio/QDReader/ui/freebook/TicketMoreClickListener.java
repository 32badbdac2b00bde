/*
 * Handles a tap on the ticket row's title bar. It logs the boy or girl stats event by site type,
 * then routes the fixed openFreeRead deep link through DeepLinkRouter.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.other.DeepLinkRouter;

class TicketMoreClickListener implements View.OnClickListener {

	private final GetTicketSectionHolder holder;

	TicketMoreClickListener(GetTicketSectionHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
			StatsReporter.track("qd_B_freezoom_boy_cdfl_more", false);
		} else {
			StatsReporter.track("qd_B_freezoom_girl_cdfl_more", false);
		}
		// The target is a constant URI, so it does not depend on holder.item.
		DeepLinkRouter.handleUpdateConfig(holder.context, Uri.parse("QDReader://app/openFreeRead"));
	}
}
