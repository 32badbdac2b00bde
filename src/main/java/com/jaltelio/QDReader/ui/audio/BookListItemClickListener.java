/*
 * Handles a tap on one book row: it reports a stats event chosen by the section's state, then
 * opens the player for that book's id.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;

import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

class BookListItemClickListener implements View.OnClickListener {
    final AudioBook item;
    final BookListHolder holder;

    BookListItemClickListener(BookListHolder holder, AudioBook item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ParamEntry param1 = new ParamEntry(20161017, String.valueOf(item.adId));
        ParamEntry param2 = new ParamEntry(20161021, String.valueOf(holder.group.order));
        // States 3 to 6 each map to their own event, and both params carry the book id and the
        // section order; any other state reports nothing but still opens the player.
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
        AudioPlayActivity.start(holder.activity, item.adId, 0);

    }
}
