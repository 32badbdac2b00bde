/*
 * Binds a card that lists topics vertically under a group name. Each bind clears the container and
 * the title, then inflates one row per TopicItem from the inherited group's notes. Each row gets
 * an image, a title and a click handler that opens the topic screen. Unlike the audio book card,
 * this card adds rows for every topic with no upper limit.
 */
package com.jaltelio.QDReader.ui.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.TopicItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.activity.AudioTopicActivity;

import java.util.ArrayList;

/**
 * 有声书话题详解卡片
 */

public class TopicSectionHolder extends AudioCardHolder {

    Context context;

    private RelativeLayout titleLayout;
    private LinearLayout container;

    private TextView groupTitle;
    private TextView subtitleView;

    /**
     * Finds the title, container and subtitle views. The subtitle is hidden and stays hidden.
     */
    public TopicSectionHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
        container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        groupTitle = (TextView) itemView.findViewById(R.id.group_title);
        subtitleView = (TextView) itemView.findViewById(R.id.group_subtitle);
        subtitleView.setVisibility(View.GONE);
    }

    @Override
    public void bindData() {
        ArrayList<TopicItem> list = group.getNotes();
        container.removeAllViews();
        // Clears before returning, so an empty topic list leaves nothing from the previous group.
        groupTitle.setText("");
        if(list == null || list.size() <= 0){
            return;
        }

        groupTitle.setText(TextUtils.isEmpty(group.getName()) ? "" : group.getName());
        // Every topic gets a row; a list of five produces five rows.
        for (int i = 0; i < list.size(); i ++){
            TopicItem topic = list.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.view_audio_topic, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_topic_url);
            TextView topicTitle = (TextView) view.findViewById(R.id.tv_topic_title);

            // The image is only loaded when a URL is present. Otherwise the row shows whatever the
            // inflated layout holds.
            if(topic != null && !TextUtils.isEmpty(topic.getImageUrl())){
                ImageLoader.display(imageView, topic.getImageUrl());
            }
            // A null topic still gets a row with an empty title, and its click does nothing.
            topicTitle.setText(topic != null && !TextUtils.isEmpty(topic.getName()) ? topic.getName() : "");

            container.addView(view);

            // The index is copied into a final local so the anonymous listener can capture which
            // row was tapped.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(topic != null){

                        // Only the rows at positions 0 and 1 report a click event, each under its
                        // own event name. Later rows open the topic without reporting.
                        if (finalI == 0) {
                            StatsReporter.track("qd_C164", false, new ParamEntry(20162018, String.valueOf(topic.getTopicId())));
                        } else if (finalI == 1) {
                            StatsReporter.track("qd_C165", false, new ParamEntry(20162018, String.valueOf(topic.getTopicId())));
                        }
                        AudioTopicActivity.start(context, topic.getTopicId());
                    }
                }
            });
        }
    }
}
