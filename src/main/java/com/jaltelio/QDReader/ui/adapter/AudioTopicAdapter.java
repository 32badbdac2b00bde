/*
 * Feeds a RecyclerView with audio topic rows, where each row's id is both its view type and its
 * bind branch. getItemViewType hands that id to onCreateViewHolder, which inflates one of three
 * layouts and wraps it in AdViewHolder, TopicListViewHolder or AudioTopicGroupViewHolder.
 * onBindViewHolder reads the same id again to cast the holder and fill it. List and group rows
 * inflate one child view per book or topic into the holder's container. Each child's click records
 * a stats event and opens a player or topic screen from the hosting activity.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.entity.AudioTopicRow;
import com.jaltelio.QDReader.component.entity.TopicItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.AudioTopicActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each AudioTopicRow's id chooses its row kind. Id 1 is an ad row, 2 is a list of audio books and 3
 * is a group of topics. getItemViewType returns that same id.
 */
public class AudioTopicAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept as passed in, and type, bind and count all index into it by adapter
     * position.
     */
    private ArrayList<AudioTopicRow> items;
    private LayoutInflater inflater;
    /**
     * Used to inflate topic children, read string resources and launch screens; the constructor's
     * cast means the context passed in must be a BaseActivity.
     */
    BaseActivity activity;

    public AudioTopicAdapter(Context context, ArrayList<AudioTopicRow> items) {
        this.activity = (BaseActivity) context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if(viewType == 1){

            // With a null parent, the root's layout_* attributes have no parent to resolve against
            // and are dropped.
            View view = inflater.inflate(R.layout.item_audio_topic_ad, null);
            holder = new AdViewHolder(this, view);
        }

        if(viewType == 2){
            View view = inflater.inflate(R.layout.item_audio_topic_list, null);
            holder = new TopicListViewHolder(this, view);
        }

        if(viewType == 3){
            View view = inflater.inflate(R.layout.item_audio_topic_topic, null);
            holder = new AudioTopicGroupViewHolder(this, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioTopicRow item = items.get(position);

        // Each cast relies on getItemViewType having returned this same id for the position when
        // the holder was created.
        if(item.getId() == 1){
            bindAd((AdViewHolder) holder, item);
        }else if(item.getId() == 2){
            bindTopicList((TopicListViewHolder) holder, position);
        }else if(item.getId() == 3){
            bindGroup((AudioTopicGroupViewHolder) holder, position);
        }
    }


    private void bindGroup(AudioTopicGroupViewHolder holder, int position){
        AudioTopicRow item = items.get(position);
        List<TopicItem> topicItems = item.getTopics();

        holder.title.setText(item.getUrl());
        if(topicItems != null && topicItems.size() > 0){
            // Holders are reused across rows, so old child views are cleared before new topics are
            // added; otherwise a scrolled-back row would keep children from every row it had
            // shown.
            holder.container.removeAllViews();
            for(int i =0; i<topicItems.size(); i++) {
                final TopicItem topic = topicItems.get(i);

                // Each topic gets a freshly inflated child, so a row with 4 topics ends this loop
                // with 4 children in the container.
                View view = LayoutInflater.from(activity).inflate(R.layout.view_audio_topic, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_topic_url);
                TextView title = (TextView) view.findViewById(R.id.tv_topic_title);

                // A null entry still adds an empty child, so the container's children stay in step
                // with the list; its click does nothing.
                if(topic != null){

                    if(!TextUtils.isEmpty(topic.getImageUrl())){
                        ImageLoader.display(imageView, topic.getImageUrl());
                    }
                    title.setText(TextUtils.isEmpty(topic.getName()) ? "" : topic.getName());
                }

                holder.container.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(topic != null){
                            StatsReporter.track("qd_C150",false);
                            AudioTopicActivity.start(activity, topic.getTopicId());

                            // When this adapter sits inside an AudioTopicActivity, that screen is
                            // closed after the next one is started, so moving from topic to topic
                            // does not stack screens.
                            if (activity instanceof AudioTopicActivity)
                                activity.finish();
                        }
                    }
                });

            }
        }
    }

    private void bindTopicList(TopicListViewHolder holder, int position){
        AudioTopicRow item = items.get(position);

        // The audio_topic_list_title string serves as a format pattern, and the row title is its
        // single argument.
        holder.title.setText(String.format(activity.getString(R.string.audio_topic_list_title), item.getTitle()));

        List<AudioBook> audioBooks = item.getSubItems();

        if(audioBooks != null && audioBooks.size() > 0){
            // Cleared for the same reason as in bindGroup: a recycled holder still holds the
            // previous row's book views.
            holder.container.removeAllViews();
            for(int i =0; i<audioBooks.size(); i++){
                final AudioBook book = audioBooks.get(i);

                View view = inflater.inflate(R.layout.view_audio_topic_book_list, null);
                ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                TextView tv_audio_name = (TextView) view.findViewById(R.id.tv_audio_name);
                TextView tv_audio_des = (TextView) view.findViewById(R.id.tv_audio_des);
                TextView tv_authro = (TextView) view.findViewById(R.id.tv_authro);

                // The cover is requested by the book's adId, with defaultcover given for both
                // fallback images.
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.adId, iv_pic, R.drawable.defaultcover, R.drawable.defaultcover);

                tv_audio_name.setText(book.audioName);
                tv_audio_des.setText(book.intro);
                tv_authro.setText(book.anchorName);

                holder.container.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(book != null){
                            StatsReporter.track("qd_C149",false);
                            AudioPlayActivity.start(activity, book.adId, 0);
                        }
                    }
                });
            }
        }
    }

    private void bindAd(AdViewHolder holder, AudioTopicRow item){
        holder.description.setText(TextUtils.isEmpty(item.getSummary()) ? "" : item.getSummary());
        // The cover image URL comes from the row's getNote value.
        ImageLoader.display(holder.cover, item.getNote());
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so no position is ever requested before items exist.
        return items!= null && items.size() > 0 ? items.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        AudioTopicRow item = items.get(position);
        // A null row gives type 0.
        return item !=null ? item.getId(): 0;
    }

}
