/*
 * Handles taps inside the smart-topic ad row built by SmartTopicHolder. The close button hides the
 * whole row. Any other tap opens the ad's more-URL first and then reports a stats event, whose
 * name depends on the hosting activity and the stored site type.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreSmartActivity;

class SmartTopicClickListener implements View.OnClickListener
{
    final SmartTopicHolder owner;

    SmartTopicClickListener(SmartTopicHolder owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookstore_smart_topic_close) {
            this.owner.topicLayoutView.setVisibility(View.GONE);
        } else {
            this.owner.openUrl(this.owner.adItem.moreUrl);
            // A missing setting falls back to "0". For example, "0" inside BookStoreSmartActivity
            // reports qd_C70, while "1" in any other activity reports qd_B36.
            int channelTypeId = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            BaseActivity baseActivity = (BaseActivity) this.owner.topicLayout.getContext();
            ParamEntry[] opts = new ParamEntry[1];
            opts[0] = new ParamEntry(20161022, this.owner.adItem.moreUrl);
            if (baseActivity instanceof BookStoreSmartActivity) {
                StatsReporter.track(channelTypeId == 0 ? "qd_C70" : "qd_C84", false, opts);
            } else {
                StatsReporter.track(channelTypeId == 0 ? "qd_B09" : "qd_B36", false, opts);
            }
        }
    }
}
