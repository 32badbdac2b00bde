/*
 * Feeds a RecyclerView with the comments on one paragraph, each drawn with
 * ParagraphCommentViewHolder, plus a footer row built from a loading-more view. Content rows come
 * from the CommentItem list given to the constructor or replaced through setComments. Each bind
 * fills the body, avatar and praise state and sends item and praise taps to the
 * CommentActionListener. It uses the same action and group codes as the regular list of
 * ChapterCommentAdapter.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.click.CommentActionListener;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDLoadingMoreView;
import com.jaltelio.QDReader.ui.holder.LoadingMoreViewHolder;

import java.util.ArrayList;

/**
 * 正文内评论
 */
public class ParagraphCommentAdapter extends HeaderFooterAdapter {
    private Context mContext;
    private ArrayList<CommentItem> comments;
    private boolean listUpdated;
    CommentActionListener listener;
    private boolean showDivider;
    private int totalCount;

    /**
     * The given list is stored as is and may be null, in which case the content count is zero.
     */
    public ParagraphCommentAdapter(Context context, ArrayList<CommentItem> comments) {
        super(context);
        this.mContext = context;
        this.comments = comments;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setComments(ArrayList<CommentItem> c) {
        if (c != null) {
            this.listUpdated = true;
            this.comments = c;
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer inflates a loading-more view and gives it a transparent background, so it
        // blends with whatever is behind the list.
        QDLoadingMoreView view = (QDLoadingMoreView) inflater.inflate(R.layout.qd_list_loading_more_view, parent, false);
        view.setBackgroundColor(this.mContext.getResources().getColor(R.color.transparent));
        return new LoadingMoreViewHolder(view);
    }

    @Override
    public int getContentItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.v666_paragraph_comment_bubble_popwin_list_item, parent, false);
        return new ParagraphCommentViewHolder(v);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ParagraphCommentViewHolder commentHolder = (ParagraphCommentViewHolder) holder;
        if (showDivider) {
            commentHolder.divideLine.setVisibility(View.VISIBLE);
        } else {
            commentHolder.divideLine.setVisibility(View.INVISIBLE);
        }
        // The last row always hides its divider, overriding showDivider; with 4 comments this
        // applies at position 3.
        if (comments.size() - 1 == position) {
            commentHolder.divideLine.setVisibility(View.INVISIBLE);
        }
        final CommentItem comment = comments.get(position);
        if (null != comment) {
            commentHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Item taps report action code 1 with group code 2, and the position
                        // captured at bind time.
                        listener.onItemAction(v, 1, 2, position);
                    }
                }
            });
            commentHolder.praiseAction.setEnabled(true);

            // The body is capped at 15 lines with an end ellipsis, applied before and again after
            // the text is set.
            commentHolder.bodyText.setMaxLines(15);
            commentHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
            commentHolder.bodyText.setText(comment.getContent());
            commentHolder.bodyText.ellipsizeToLine(15);
            String headIcon = comment.getUserHeadIcon();
            // An empty avatar URL resets the image to the default drawable, so a recycled holder
            // does not keep the previous commenter's avatar.
            if (!StringUtil.isEmpty(headIcon)) {
                GlideLoaderUtil.loadImage(commentHolder.userHeadIcon, headIcon, R.drawable.user_default, R.drawable.user_default);
            } else {
                commentHolder.userHeadIcon.setImageResource(R.drawable.user_default);
            }
            commentHolder.userName.setText(comment.getUserName());
            // When getUserDisliked is 1, the icon is hidden, the count slot shows a fixed grey
            // string and the praise click is removed.
            if (comment.getUserDisliked() == 1) {
                commentHolder.praiseIcon.setVisibility(View.GONE);
                commentHolder.praiseCount.setVisibility(View.VISIBLE);
                commentHolder.praiseCount.setTextColor(this.mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseCount.setText(this.mContext.getResources().getString(R.string.yi_cai));
                commentHolder.praiseAction.setOnClickListener(null);
            } else {
                // A zero count is INVISIBLE rather than GONE, so the icon keeps its place.
                if (comment.getAgreeAmount() > 0) {
                    commentHolder.praiseCount.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.praiseCount.setVisibility(View.INVISIBLE);
                }
                commentHolder.praiseCount.setText("" + comment.getAgreeAmount());
                // An interaction status of 1 selects the highlight colour and the active icon.
                commentHolder.praiseCount.setTextColor(comment.getInteractionStatus() == 1 ? this.mContext.getResources().getColor(R.color.color_d23e3b) : this.mContext.getResources().getColor(R.color.discuss_color_999999));
                commentHolder.praiseIcon.setVisibility(View.VISIBLE);
                commentHolder.praiseIcon.setImageResource(comment.getInteractionStatus() == 1 ? R.drawable.v650_like_list_actived : R.drawable.v650_like_list_normal);
                // Praise taps report action code 2 with group code 2.
                commentHolder.praiseAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemAction(v, 2, 2, position);
                        }
                    }
                });
            }
        }
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
