/*
 * Fills a RecyclerView with one header row followed by one card for each HongBaoBookInfo. The
 * header holds three topic images and a scrolling barrage of hot-tag messages. Every clickable
 * view shares a single SquareClickListener. During binding, the book item or target URL is stored
 * under the R.id.glide_uri tag, and the listener reads it back from there. For a card tap, the
 * listener calls back into openDiscussArea. Topics and hot tags are only stored by their setters
 * and read when the header binds, so they take effect on the next header bind. The adapter acts as
 * the barrage handler's callback, and clearPendingCallbacks empties that handler's queue.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.HongBaoActionInfo;
import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.entity.HongBaoMessage;
import com.jaltelio.QDReader.component.entity.HongBaoMessageList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the Handler.Callback for the WeakCallbackHandler it creates, which is what the header
 * barrage is given.
 */
public class HongbaoSquareAdapter extends HeaderFooterAdapter implements Handler.Callback {
    private List<HongBaoBookInfo> squareItems;
    private List<HongBaoActionInfo> topics;
    private HongBaoMessageList hotTags;
    private WeakCallbackHandler handler;
    /**
     * One instance serves every card and header image, and it tells them apart by view id.
     */
    View.OnClickListener clickListener = new SquareClickListener(this);

    public HongbaoSquareAdapter(Context context, List<HongBaoBookInfo> squareItems) {
        super(context);
        this.squareItems = squareItems;
        handler = new WeakCallbackHandler(this);
    }

    public void setTopics(List<HongBaoActionInfo> topics) {
        this.topics = topics;
    }

    public void setHotTags(HongBaoMessageList messages) {
        hotTags = messages;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hongbao_square, parent, false);
        return new SquareViewHolder(this, view);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hongbao_topic, parent, false);
        return new TopicViewHolder(this, view);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        SquareViewHolder detailViewHolder = (SquareViewHolder) holder;
        bindSquareItem(detailViewHolder, position);
    }

    /**
     * Styles a card from its type (1, 2 or 3) and its status (0, -1, -2 or -3). Any other value
     * leaves whatever the recycled holder last showed for that part.
     */
    public void bindSquareItem(SquareViewHolder holder, int position) {
        HongBaoBookInfo item = squareItems.get(position);
        // A null entry in the list leaves the holder exactly as it was last bound.
        if (item != null){
        // Type 2 is red with an icon, type 1 is yellow with an icon, and type 3 is blue with the
        // icon hidden.
        if (item.getType() == 2) {
            holder.containerLayout.setBackgroundResource(R.drawable.bg_red_stroke_corners);
            holder.topView.setBackgroundResource(R.drawable.bg_red_solid_corners);
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.ic_square_tuijianpiao);
            holder.typeText.setText(context.getString(R.string.tuijianpiao));
        } else if (item.getType() == 1) {
            holder.containerLayout.setBackgroundResource(R.drawable.bg_yellow_stroke_corners);
            holder.topView.setBackgroundResource(R.drawable.bg_yellow_solid_corners);
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.ic_square_yuepiao);
            holder.typeText.setText(context.getString(R.string.yue_piao));
        } else if (item.getType() == 3) {
            holder.containerLayout.setBackgroundResource(R.drawable.bg_blue_stroke_corners);
            holder.topView.setBackgroundResource(R.drawable.bg_blue_solid_corners);
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeText.setText(context.getString(R.string.putonghongbao));
        }
        // Only status 0 gets the active red button; -1, -2 and -3 each get their own text on a
        // gray button.
        if (item.getStatus() == 0) {
            holder.goText.setText(context.getString(R.string.go_rob));
            holder.goText.setBackgroundResource(R.drawable.btn_red_solid_corners);
        } else if (item.getStatus() == -1) {
            holder.goText.setText(context.getString(R.string.already_get_hongbao));
            holder.goText.setBackgroundResource(R.drawable.btn_gray_solid_corners);
        } else if (item.getStatus() == -3) {
            holder.goText.setText(context.getString(R.string.already_have_not));
            holder.goText.setBackgroundResource(R.drawable.btn_gray_solid_corners);
        } else if (item.getStatus() == -2) {
            holder.goText.setText(context.getString(R.string.already_past));
            holder.goText.setBackgroundResource(R.drawable.btn_gray_solid_corners);
        }
        GlideLoaderUtil.loadAvatar(holder.avatarImage, item.getCreatorHeadIconUrl(), R.drawable.user_default, R.drawable.user_default);
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, item.getBookId(), holder.coverImage, R.drawable.defaultcover, R.drawable.defaultcover);
        // Empty or null names and messages are shown as an empty string.
        holder.nameText.setText(TextUtils.isEmpty(item.getBookName()) ? "" : item.getBookName());
        holder.contentText.setText(TextUtils.isEmpty(item.getMessage()) ? "" : item.getMessage());
        holder.timeText.setText(FormatUtils.formatTimeAgo(item.getCreateTime()));
        holder.userNameText.setText(TextUtils.isEmpty(item.getCreatorName()) ? "" : item.getCreatorName());
        // Stores the item where SquareClickListener expects it; the listener recognizes this view
        // by its ll_container id.
        holder.containerLayout.setTag(R.id.glide_uri, item);
        holder.containerLayout.setOnClickListener(clickListener);
    }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;

        // Needs exactly three topics: index 0 feeds the book image, 1 the rich image and 2 the ad
        // image. Any other count, including null, hides the whole ad layout.
        if (topics != null && topics.size() == 3) {
            topicViewHolder.adLayout.setVisibility(View.VISIBLE);
            // An image is loaded and tagged only when both its src and action URL are non-empty;
            // otherwise its tag stays unset and a click only logs stats.
            if (!TextUtils.isEmpty(topics.get(0).getSrc()) && !TextUtils.isEmpty(topics.get(0).getActionUrl())) {
                GlideLoaderUtil.loadImage(topicViewHolder.bookTopImage, topics.get(0).getSrc());
                topicViewHolder.bookTopImage.setTag(R.id.glide_uri, topics.get(0).getActionUrl());
            }

            if (!TextUtils.isEmpty(topics.get(1).getSrc()) && !TextUtils.isEmpty(topics.get(1).getActionUrl())) {
                GlideLoaderUtil.loadImage(topicViewHolder.richTopImage, topics.get(1).getSrc());
                topicViewHolder.richTopImage.setTag(R.id.glide_uri, topics.get(1).getActionUrl());
            }
            if (!TextUtils.isEmpty(topics.get(2).getSrc()) && !TextUtils.isEmpty(topics.get(2).getActionUrl())){
                // The ad image is made visible only here, once its topic has both values.
                topicViewHolder.adImage.setVisibility(View.VISIBLE);
                GlideLoaderUtil.loadImage(topicViewHolder.adImage, topics.get(2).getSrc());
                topicViewHolder.adImage.setTag(R.id.glide_uri, topics.get(2).getActionUrl());
            }
        } else {
            topicViewHolder.adLayout.setVisibility(View.GONE);
        }

        // Turns each hot-tag message into a line of text for the barrage. A non-null tag list that
        // is empty leaves topicLayout's visibility as it already was.
        if (hotTags != null) {
            List<HongBaoMessage> tags = hotTags.getMessages();
            if (tags != null && tags.size() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < tags.size(); i++) {
                    list.add(tags.get(i).getMessage());
                }
                topicViewHolder.topicLayout.setVisibility(View.VISIBLE);
                // Configures the barrage to show one item at a time with no item background before
                // handing it the data and starting the scroll.
                topicViewHolder.topicBarrage.setHandler(handler);
                topicViewHolder.topicBarrage.setShowType(1);
                topicViewHolder.topicBarrage.setShowItemNum(1);
                topicViewHolder.topicBarrage.setHasItemBackground(false);
                topicViewHolder.topicBarrage.setData(list);
                topicViewHolder.topicBarrage.setColor(context.getResources().getColor(R.color.color_99664b));
                topicViewHolder.topicBarrage.startScroll();
            }
        } else {
            topicViewHolder.topicLayout.setVisibility(View.GONE);
        }
        // Listeners are attached whether or not a URL was tagged; SquareClickListener skips the
        // deep link when the tag is null.
        topicViewHolder.richTopImage.setOnClickListener(clickListener);
        topicViewHolder.bookTopImage.setOnClickListener(clickListener);
        topicViewHolder.adImage.setOnClickListener(clickListener);
    }

    @Override
    protected int getContentItemCount() {
        // Evaluates to squareItems.size() in both branches, so squareItems must not be null.
        return squareItems.size() == 0 ? 0 : squareItems.size();
    }

    @Override
    protected int getHeaderItemCount() {
        // Always one header row, even when both its sections end up hidden.
        return 1;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports every message as not handled by this callback.
        return false;
    }

    /**
     * Opens the discuss area for the tapped book, passing its id, its name and a fixed source
     * marker as extras.
     */
    void openDiscussArea(HongBaoBookInfo item) {
        Intent intent = new Intent(context, DiscussAreaActivity.class);
        intent.putExtra("QDBookId", item.getBookId());
        intent.putExtra("BookName", item.getBookName());
        intent.putExtra("from", "HongBaoSquareActivity");
        context.startActivity(intent);
    }
    
    /**
     * A null token removes every pending callback and message posted to this handler.
     */
    public void clearPendingCallbacks(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
