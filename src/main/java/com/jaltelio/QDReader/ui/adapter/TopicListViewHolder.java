/*
 * Holds the title and child container of an audio book list row. AudioTopicAdapter.bindTopicList
 * formats the title on each bind and rebuilds the container with one inflated view per book.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class TopicListViewHolder extends RecyclerView.ViewHolder {

    final AudioTopicAdapter adapter;

    public TopicListViewHolder(AudioTopicAdapter audiotopicadapter, View view) {
        super(view);
        adapter = audiotopicadapter;
        title = (TextView) view.findViewById(R.id.tv_title);
        container = (LinearLayout) view.findViewById(R.id.container_layout);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    TextView title;
    LinearLayout container;
}
