/*
 * Opens the player for the tapped grid item after reporting one event with the book id and the
 * section order.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

/**
 * 限免排版，每条书籍点击
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final GridHolder holder;

    GridItemClickListener(GridHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes holder.items, the list GridHolder stored on its last bind; a null
        // entry makes the tap do nothing.
        AudioBook item = holder.items.get(position);
        if (item != null) {
            StatsReporter.track("qd_C154", false, new ParamEntry(20161017, String.valueOf(item.adId)), new ParamEntry(20161021, String.valueOf(holder.group.order)));
            AudioPlayActivity.start(holder.context, item.adId, 0);
        }
    }
}
