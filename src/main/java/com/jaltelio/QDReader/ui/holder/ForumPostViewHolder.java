/*
 * Holds the views of one forum post row and attaches an optional click listener supplied by its
 * creator. The constructor stores that listener before calling initViews, which finds every child
 * view and sets the listener on the row. bind only records the Post and puts it in the row's tag,
 * so the shared listener can recover which post was tapped. Filling the public text and image
 * fields is left to the adapter.
 */
package com.jaltelio.QDReader.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

public class ForumPostViewHolder extends RecyclerView.ViewHolder {
    public TextView userNameText;
    public MessageTextView bodyText;
    public ImageView userHeadIcon;
    public TextView fromText;
    public RelativeLayout itemLayout;
    public TextView commentIcon;
    public TextView replyText;
    public TextView timeText;
    public TextView replyCountText;
    public MessageTextView replyBodyText;
    public LinearLayout emptyLayout;
    public TextView rankNameText;
    public ImageView jingHuaIcon;
    public View dividerLine;
    private Post forumItem;
    private View.OnClickListener clickListener;
    /**
     * Declares its own field with the same name as ViewHolder's itemView, assigned in initViews.
     * Code in this class reads this field.
     */
    private View itemView;

    /**
     * The listener must be stored before initViews, because initViews reads it.
     */
    public ForumPostViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        clickListener = listener;
        this.initViews(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Stores the Post as the row's tag, which is how the one listener shared by all rows tells
     * them apart through view.getTag().
     */
    public void bind(Post item) {
        forumItem = item;
        itemView.setTag(forumItem);
    }

    /**
     * Protected and called from the constructor, so an override runs before any subclass fields
     * are initialised.
     */
    protected void initViews(View itemView) {
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
        bodyText = (MessageTextView) itemView.findViewById(R.id.forum_body);
        replyBodyText = (MessageTextView) itemView.findViewById(R.id.txtReply_body);
        timeText = (TextView) itemView.findViewById(R.id.forum_time);
        userNameText = (TextView) itemView.findViewById(R.id.user_name);
        replyCountText = (TextView) itemView.findViewById(R.id.txtReplyCount);
        replyText = (TextView) itemView.findViewById(R.id.txtReply);
        commentIcon = (TextView) itemView.findViewById(R.id.forum_comment_icon);
        fromText = (TextView) itemView.findViewById(R.id.from);
        userHeadIcon = (ImageView) itemView.findViewById(R.id.user_head_icon);
        jingHuaIcon = (ImageView) itemView.findViewById(R.id.jh_icon);
        emptyLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
        rankNameText = (TextView) itemView.findViewById(R.id.rankName);
        dividerLine = itemView.findViewById(R.id.interaction_item_divide_line);
        this.itemView = itemView;
        // With a null listener, this holder makes the row itself not respond to taps.
        if (clickListener != null) {
            itemView.setOnClickListener(clickListener);
        }
    }

}
