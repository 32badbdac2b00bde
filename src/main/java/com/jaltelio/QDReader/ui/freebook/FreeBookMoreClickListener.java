/*
 * Handles a tap on the tail view of a free-book row. It logs a stats event chosen by the stored
 * site type, then opens NextLimitFreeActivity with SiteType set to true.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.ui.activity.NextLimitFreeActivity;

class FreeBookMoreClickListener implements View.OnClickListener {

	private final FreeBookSectionHolder holder;

	FreeBookMoreClickListener(FreeBookSectionHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// A SettingSiteTypeId of "0", which is also the default when the setting is unset, logs
		// the boy event; any other number logs the girl event.
		if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
			StatsReporter.track("qd_B_freezoom_boy_xsmf_xqxm", false);
		} else {
			StatsReporter.track("qd_B_freezoom_girl_xsmf_xqxm", false);
		}

		Intent intent = new Intent();
		intent.setClass(holder.context, NextLimitFreeActivity.class);
		intent.putExtra("SiteType", true);
		holder.context.startActivity(intent);
	}
}
