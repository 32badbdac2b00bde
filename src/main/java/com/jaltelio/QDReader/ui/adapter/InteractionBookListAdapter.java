/*
 * Lists a book's forum posts in a RecyclerView. In one mode the list sits under a stats header
 * with month-ticket, recommend, reward, fans and featured entries. The constructor type fixes the
 * mode: 4 gives a list with no header and a featured icon on each row, and any other value gives
 * mode 0 with the header. Data comes in through setItems, setHeaderInfo, setVoteCounts and
 * setShowBadge, which only store state, so it shows up on the next bind. Header taps go to the
 * constructor's listener. Row taps go to the listener passed with the items. Taps on an author's
 * name or avatar open that person's page directly.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.helper.TextFormatter;
import com.jaltelio.QDReader.ui.holder.BookStatsViewHolder;
import com.jaltelio.QDReader.ui.holder.ForumPostViewHolder;

import java.util.ArrayList;

public class InteractionBookListAdapter extends HeaderFooterAdapter {
    private ArrayList<Post> items = new ArrayList();
    /**
     * Separates "not loaded yet" from "loaded but empty" in the header's empty text.
     */
    private boolean hasLoaded;
    /**
     * Used for the header entries and also passed to every ForumPostViewHolder.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener itemClickListener;
    private AnswerResult headerInfo;
    private boolean showBadge;
    private int listType;
    /**
     * -1 means no vote counts received yet; the header shows a badge only for values above 0.
     */
    public int monthTicketCount = -1;
    public int recommendCount = -1;

    public InteractionBookListAdapter(Context context, int type, View.OnClickListener clickListener) {
        super(context);
        // Every type other than 4 collapses to 0, so the rest of the class only ever sees modes 0
        // and 4.
        if (type == 4) {
            this.listType = 4;
        } else {
            this.listType = 0;
        }
        this.clickListener = clickListener;
    }

    public void setHeaderInfo(AnswerResult info) {
        this.headerInfo = info;
    }

    public void setItems(ArrayList<Post> threads, View.OnClickListener listener) {
        // A null list is ignored and keeps the old items, listener and loaded flag. An empty list
        // still marks the data as loaded.
        if (threads != null) {
            hasLoaded = true;
            this.items = threads;
            this.itemClickListener = listener;
        }
    }

    /**
     * The disabled look uses a dimmed icon and colors and hides the info text with INVISIBLE, so
     * its space stays reserved.
     */
    private void updateMonthTicket(boolean b, BookStatsViewHolder holder) {
        holder.yuePiaoLayout.setEnabled(b);
        if (!b) {
            holder.yuePiaoIcon.setImageResource(R.drawable.icon_month_ticke_dis);
            holder.yuePiaoTxt.setTextColor(context.getResources().getColor(R.color.color_alpha_9b9b9b));
            holder.yuePiaoInfo.setTextColor(context.getResources().getColor(R.color.color_alpha_9b9b9b));
            holder.yuePiaoInfo.setVisibility(View.INVISIBLE);
        } else {
            holder.yuePiaoIcon.setImageResource(R.drawable.v6_interaction_yp_icon);
            holder.yuePiaoTxt.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
            holder.yuePiaoInfo.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
            holder.yuePiaoInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same enable and disable styling as updateMonthTicket, applied to the reward entry.
     */
    private void updateReward(boolean b, BookStatsViewHolder holder) {
        holder.dashangLayout.setEnabled(b);
        if (!b) {
            holder.dashangIcon.setImageResource(R.drawable.icon_reward_dis);
            holder.dashangTxt.setTextColor(context.getResources().getColor(R.color.color_alpha_9b9b9b));
            holder.dashangInfo.setTextColor(context.getResources().getColor(R.color.color_alpha_9b9b9b));
            holder.dashangInfo.setVisibility(View.INVISIBLE);
        } else {
            holder.dashangIcon.setImageResource(R.drawable.v6_interaction_ds_icon);
            holder.dashangTxt.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
            holder.dashangInfo.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
            holder.dashangInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getHeaderItemCount() {
        // Only mode 0 has a header row.
        return this.listType == 0 ? 1 : 0;
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        if (this.listType == 0) {
            View view = this.inflater.inflate(R.layout.interaction_book_list_header, parent, false);
            return new BookStatsViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.interaction_book_list_item, parent, false);
        return new ForumPostViewHolder(view, clickListener);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, which can leave the header partly
        // bound.
        try {
            if (this.listType == 0) {
                final BookStatsViewHolder b = (BookStatsViewHolder) holder;
                b.dashangLayout.setOnClickListener(this.clickListener);
                b.yuePiaoLayout.setOnClickListener(this.clickListener);
                b.recommendLayout.setOnClickListener(this.clickListener);
                b.fansLayout.setOnClickListener(this.clickListener);
                b.jingHuaLayout.setOnClickListener(this.clickListener);
                // Without headerInfo, only the click listeners are set and the rest of the header
                // keeps its layout defaults.
                if (this.headerInfo != null) {
                    // A shown flag of 0 hides the entry; any other value shows it along with its
                    // text.
                    if (this.headerInfo.yuePiaoShown == 0) {
                        b.yuePiaoLayout.setVisibility(View.GONE);
                    } else {
                        b.yuePiaoLayout.setVisibility(View.VISIBLE);
                        b.yuePiaoInfo.setText(this.headerInfo.yuePiaoText);
                    }
                    if (this.headerInfo.recommendShown == 0) {
                        b.recommendLayout.setVisibility(View.GONE);
                    } else {
                        b.recommendLayout.setVisibility(View.VISIBLE);
                        b.recommendInfo.setText(this.headerInfo.recommendText);
                    }
                    if (this.headerInfo.dashangShown == 0) {
                        b.dashangLayout.setVisibility(View.GONE);
                    } else {
                        b.dashangLayout.setVisibility(View.VISIBLE);
                        b.dashangInfo.setText(this.headerInfo.dashangText);
                    }
                    // The featured entry's visibility comes from app config, not from headerInfo.
                    b.jingHuaLayout.setVisibility(AppConfig.isJingHuaHidden() ? View.GONE : View.VISIBLE);
                    if (this.headerInfo.interactionCount > 0) {
                        b.jingHuaInfo.setText(TextFormatter.formatInteractionCount(this.headerInfo.interactionCount, context));
                    } else {
                        b.jingHuaInfo.setText(R.string.zan_wu);
                    }

                    if (this.headerInfo.fansShown == 0) {
                        b.fansLayout.setVisibility(View.GONE);
                    } else {
                        // Fans appear only when the flag is non-zero and the count is at least 0;
                        // for example, fansShown 1 with fansCount -1 stays hidden.
                        if (this.headerInfo.fansCount >= 0){
                            b.fansLayout.setVisibility(View.VISIBLE);
                        b.fansInfo.setText(FormatUtils.formatPlusCount(this.headerInfo.fansCount));
                        } else {
                            b.fansLayout.setVisibility(View.GONE);
                        }
                    }
                    // Empty text: before any setItems call it shows the loading string; after
                    // setItems with an empty list it shows the no-books string.
                    if (this.getContentItemCount() > 0) {
                        b.emptyLayout.setVisibility(View.GONE);
                    } else {
                        b.emptyLayout.setVisibility(View.VISIBLE);
                        b.emptyText.setText(this.hasLoaded ? R.string.zanwu_shupin : R.string.zhengzai_jiazai);
                    }

                    // The month-ticket badge needs a count above 0 and yuePiaoStatus 1; for
                    // example, a count of 3 with status 1 shows "3". A stats event is sent on
                    // every bind that shows the badge.
                    if (monthTicketCount > 0 && headerInfo.yuePiaoStatus == 1) {
                        b.yuePiaoCount.setVisibility(View.VISIBLE);
                        b.yuePiaoCount.setText(monthTicketCount + "");
                        StatsReporter.track("qd_I13",false,new ParamEntry(20162010,"yuepiao"));
                    } else {
                        b.yuePiaoCount.setVisibility(View.GONE);
                    }

                    // The recommend badge depends on the count alone, with no status check, and
                    // also reports an event each time it is shown.
                    if (recommendCount > 0) {
                        b.recommendCount.setVisibility(View.VISIBLE);
                        b.recommendCount.setText(recommendCount + "");
                        StatsReporter.track("qd_I13",false,new ParamEntry(20162010,"tuijianpiao"));
                    } else {
                        b.recommendCount.setVisibility(View.GONE);
                    }

                    // The month-ticket entry's enabled state follows yuePiaoShown == 1, and the
                    // reward entry follows dashangShown == 1. Only exactly 1 enables, while
                    // visibility above accepts any non-zero value.
                    this.updateMonthTicket(this.headerInfo.yuePiaoShown == 1, b);
                    this.updateReward(this.headerInfo.dashangShown == 1, b);

                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // showBadge controls the divider line's visibility on each row.
        ForumPostViewHolder viewHolder = (ForumPostViewHolder) holder;
        if (showBadge) {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerLine.setVisibility(View.GONE);
        }
        // Modes 0 and 4 share all row binding, and mode 4 also shows the featured icon. Since the
        // mode never changes, mode-0 rows never need to hide it.
        switch (this.listType) {
            case 0:
            case 4:
                if (this.listType == 4) {
                    viewHolder.jingHuaIcon.setVisibility(View.VISIBLE);
                }

                final Post post = this.items.get(position);
                // A null post leaves the recycled holder as it was last bound.
                if (post != null) {
                    // Row clicks go to the listener from setItems. The position tags set below let
                    // that listener find the tapped post.
                    viewHolder.itemLayout.setOnClickListener(this.itemClickListener);
                    viewHolder.replyCountText.setOnClickListener(this.itemClickListener);
                    viewHolder.commentIcon.setOnClickListener(this.itemClickListener);
                    viewHolder.userHeadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A post with a co-author id above 0 opens the co-author's page
                            // instead of the poster's.
                            if (post.coAuthorId > 0){
                                BookNavigator.openPersonalPage(context,post.coAuthorId);
                            } else {
                                BookNavigator.openPersonalPage(context,Long.valueOf(post.userId));
                            }
                        }
                    });
                    viewHolder.commentIcon.setTag(R.id.interaction_item_position, position);
                    viewHolder.replyCountText.setTag(R.id.interaction_item_position, position);
                    viewHolder.itemLayout.setTag(R.id.interaction_item_position, position);
                    // extra holds a color string for Color.parseColor. Empty and the literal
                    // "null" are skipped, which keeps whatever color the recycled view had.
                    if (!TextUtils.isEmpty(post.extra) && !post.extra.equals("null")) {
                        viewHolder.bodyText.setTextColor(Color.parseColor(post.extra));
                    }
                    viewHolder.bodyText.setMaxLines(4);
                    viewHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.bodyText.setText(post.body);
                    viewHolder.bodyText.setMaxLineCount(4);
                    String image = post.headIcon;
                    GlideLoaderUtil.loadAvatar(viewHolder.userHeadIcon, image, R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
                    viewHolder.userNameText.setText(post.userName);
                    viewHolder.userNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (post.coAuthorId > 0){
                                BookNavigator.openPersonalPage(context,post.coAuthorId);
                            } else {
                                BookNavigator.openPersonalPage(context,Long.valueOf(post.userId));
                            }
                        }
                    });
                    viewHolder.timeText.setText(FormatUtils.formatTimeAgo(post.postTime));
                    viewHolder.replyCountText.setVisibility(View.VISIBLE);
                    viewHolder.replyCountText.setText(" " + post.postCount);
                    viewHolder.fromText.setText(context.getString(R.string.lai_zi) + post.from);
                    // The rank label appears only for a non-empty value other than the literal
                    // "null".
                    if (!TextUtils.isEmpty(post.rankName) && !post.rankName.equals("null")) {
                        viewHolder.rankNameText.setText(post.rankName);
                        viewHolder.rankNameText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.rankNameText.setVisibility(View.GONE);
                    }
                    return;
                }
            default:
        }
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /**
     * A null info object leaves both counts unchanged, starting from -1.
     */
    public void setVoteCounts(MonthTicketInfo monthTicketInfo) {
        if (monthTicketInfo != null) {
            monthTicketCount = monthTicketInfo.ypAvailable;
            recommendCount = monthTicketInfo.tjAvailable;
        }
    }
}
