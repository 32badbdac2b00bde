/*
 * Holds the heading text and the child container of a topic-group row. AudioTopicAdapter.bindGroup
 * sets the heading on each bind and refills the container with one inflated view per topic.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class AudioTopicGroupViewHolder extends RecyclerView.ViewHolder {

    final AudioTopicAdapter adapter;

    public AudioTopicGroupViewHolder(AudioTopicAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.group_title);
        // Children are added by the adapter; this holder only keeps the reference.
        container = (LinearLayout) view.findViewById(R.id.ll_container);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    TextView title;
    LinearLayout container;
}
