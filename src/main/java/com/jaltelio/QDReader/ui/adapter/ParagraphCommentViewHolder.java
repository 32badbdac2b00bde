/*
 * Holds the views of one paragraph comment row, found by id once when the holder is built, so the
 * adapter's bind only sets their content and visibility.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

/**
 * 段評論
 */
public class ParagraphCommentViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public MessageTextView bodyText;
    public TextView userName;
    public ImageView userHeadIcon;
    public View itemLayout;
    public View divideLine;
    /**
     * Package-private so that ParagraphCommentAdapter in the same package can set the praise
     * count, icon and click action.
     */
    TextView praiseCount;
    ImageView praiseIcon;
    View praiseAction;

    public ParagraphCommentViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        bindViews(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Uses the same view ids that ChapterCommentViewHolder looks up for the body, user name,
     * avatar, divider and praise views; it is called from the constructor before any bind.
     */
    protected void bindViews(View view) {
        itemLayout = view.findViewById(R.id.itemLayout);
        bodyText = (MessageTextView) view.findViewById(R.id.forum_body);
        userName = (TextView) view.findViewById(R.id.user_name);
        userHeadIcon = (ImageView) view.findViewById(R.id.user_head_icon);
        divideLine = view.findViewById(R.id.divideLineView);
        praiseAction = view.findViewById(R.id.llPraiseAction);
        praiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);
        praiseIcon = (ImageView) view.findViewById(R.id.ivPraiseCount);
    }
}
