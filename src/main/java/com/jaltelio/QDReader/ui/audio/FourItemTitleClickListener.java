/*
 * Handles a tap on the four-item card title: when a section is bound, it reports an event chosen
 * by the section's state and opens the list screen for that section.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioListActivity;

class FourItemTitleClickListener implements View.OnClickListener {
    final FourItemHolder holder;

    FourItemTitleClickListener(FourItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.group != null) {
            ParamEntry param2 = new ParamEntry(20161021, String.valueOf(holder.group.order));
            // States 3 to 6 each report their own event with the section order; the list screen
            // gets the section's start time and name whatever the state.
            switch (holder.group.getState()) {
                case 3:
                    StatsReporter.track("qd_C157", false, param2);
                    break;
                case 4:
                    StatsReporter.track("qd_C159", false, param2);
                    break;
                case 5:
                    StatsReporter.track("qd_C161", false, param2);
                    break;
                case 6:
                    StatsReporter.track("qd_C163", false, param2);
                    break;
            }
            AudioListActivity.start(holder.context, holder.group.getStartTime(), holder.group.getName());
        }
    }
}
