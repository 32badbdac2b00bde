/*
 * Handles a tap on a book-list title: when a section is bound, it reports an event chosen by the
 * section's state and opens the list screen with the section's start time and name.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioListActivity;

class BookListTitleClickListener implements View.OnClickListener {
    final BookListHolder holder;

    BookListTitleClickListener(BookListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.group != null) {
            ParamEntry param2 = new ParamEntry(20161021, String.valueOf(holder.group.order));
            // Only states 3 to 6 report, each with the section order as its single param; other
            // states go straight to the list screen.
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
            AudioListActivity.start(holder.activity, holder.group.getStartTime(), holder.group.getName());
        }
    }
}
