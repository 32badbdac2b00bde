/*
 * Finds the views of one feedback row once, when the holder is created. FeedbackAdapter then sets
 * the title and date text and attaches its click listener to itemLayout through these stored
 * references.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class FeedbackViewHolder extends ItemViewHolder {
    public TextView titleView;
    public TextView creatorNameView;
    public TextView createTimeView;
    public LinearLayout itemLayout;

    final FeedbackAdapter owner;

    public FeedbackViewHolder(FeedbackAdapter adapter, View itemView) {
        super(itemView);
        this.owner = adapter;
        this.initViews(itemView);
    }

    /**
     * The casts require R.id.item to be a LinearLayout and the other three ids to be TextViews; a
     * mismatch throws when the holder is constructed.
     */
    private void initViews(View item) {
        titleView = (TextView) item.findViewById(R.id.title);
        creatorNameView = (TextView) item.findViewById(R.id.creatorName);
        createTimeView = (TextView) item.findViewById(R.id.createtime);
        itemLayout = (LinearLayout) item.findViewById(R.id.item);
    }
}
