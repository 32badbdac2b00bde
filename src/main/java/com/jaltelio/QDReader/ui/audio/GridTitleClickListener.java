/*
 * Opens the list screen for the grid section after reporting an event, building the intent
 * directly with the section's start time, its name and a date-range text as extras.
 */
package com.jaltelio.QDReader.ui.audio;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.AudioListActivity;

/**
 * 限免排版，标题点击
 */
class GridTitleClickListener implements View.OnClickListener {
    final GridHolder holder;
    final String startDate;
    final String endDate;

    GridTitleClickListener(GridHolder holder, String startDate, String endDate) {
        this.holder = holder;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onClick(View v) {
        if (holder.group != null) {
            StatsReporter.track("qd_C155", false, new ParamEntry(20161021, String.valueOf(holder.group.order)));
            Intent intent = new Intent(holder.context, AudioListActivity.class);
            // The extra keys are plain strings here, so they have to match the keys
            // AudioListActivity reads; unlike the other title listeners, which call
            // AudioListActivity.start, this one also adds ShowTime.
            intent.putExtra("AudioItemId", holder.group.getStartTime());
            intent.putExtra("AudioItemTitle", holder.group.getName());
            // startDate holds the update-time label and endDate the end-time label, as GridHolder
            // passes them.
            intent.putExtra("ShowTime", startDate + "-" + endDate);
            holder.context.startActivity(intent);
        }
    }
}
