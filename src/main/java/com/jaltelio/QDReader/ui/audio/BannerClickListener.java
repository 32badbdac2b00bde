/*
 * Handles a tap on a banner page: it reads the AdItem stored as the page's tag, reports a stats
 * event, then branches on the item's type.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;

import com.jaltelio.QDReader.component.entity.AdItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.AudioTopicActivity;

class BannerClickListener implements View.OnClickListener {
    final BannerHolder holder;

    BannerClickListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AdItem adItem = (AdItem) v.getTag();
        StatsReporter.track("qd_C143", false, new ParamEntry(20161022, adItem.getExtraData()));
        // Types 0 and 1 parse the extra data as a long id, so data that is not numeric throws
        // NumberFormatException; type 2 treats it as a URL, and any other type only reports the
        // event.
        if (adItem.getType() == 0) {// 书籍
            AudioPlayActivity.start(holder.context, Long.valueOf(adItem.getExtraData()), 0);
        } else if (adItem.getType() == 1) {// 话题
            AudioTopicActivity.start(holder.context, Long.valueOf(adItem.getExtraData()));
        } else if (adItem.getType() == 2){

            holder.openUrl(adItem.getExtraData());
        }
    }
}
