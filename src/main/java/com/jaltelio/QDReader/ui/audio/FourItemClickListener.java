/*
 * Opens the player for the tapped cell's book after reporting an event chosen by the section's
 * state, in the same way BookListItemClickListener does for list rows.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;

import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

/**
 * 四宫格排版，单本书点击
 */
class FourItemClickListener implements View.OnClickListener {
    final FourItemHolder holder;
    final AudioBook item;

    FourItemClickListener(FourItemHolder holder, AudioBook item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null book makes the tap do nothing, not even the stats call.
        if (item != null) {
            ParamEntry param1 = new ParamEntry(20161017, String.valueOf(item.adId));
            ParamEntry param2 = new ParamEntry(20161021, String.valueOf(holder.group.order));
            // States 3 to 6 each report their own event with the book id and the section order;
            // other states skip reporting.
            switch (holder.group.getState()) {
                case 3:
                    StatsReporter.track("qd_C156", false, param1, param2);
                    break;
                case 4:
                    StatsReporter.track("qd_C158", false, param1, param2);
                    break;
                case 5:
                    StatsReporter.track("qd_C160", false, param1, param2);
                    break;
                case 6:
                    StatsReporter.track("qd_C162", false, param1, param2);
                    break;
            }
            AudioPlayActivity.start(holder.context, item.adId, 0);
        }
    }
}
