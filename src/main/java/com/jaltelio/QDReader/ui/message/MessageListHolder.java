/*
 * Looks up and exposes the views of one conversation-list row: unread count, head image, title,
 * content, time and unread dot. It holds no data or logic; whoever binds the row fills these
 * public fields directly.
 */
package com.jaltelio.QDReader.ui.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

/**
 * Extends RecyclerView.ViewHolder directly rather than BaseMessageHolder, so it has no item,
 * position, bindData or renderHeader.
 */
public class MessageListHolder extends RecyclerView.ViewHolder {
    public TextView unreadView, titleView,timeView;
    public ImageView headView;
    public MessageTextView contentView;
    public View unreadPoint;

    public MessageListHolder(View itemView) {
        super(itemView);
        unreadView = (TextView) itemView.findViewById(R.id.message_list_item_unread);
        headView = (ImageView) itemView.findViewById(R.id.message_list_item_head);
        titleView = (TextView) itemView.findViewById(R.id.message_list_item_title);
        contentView = (MessageTextView) itemView.findViewById(R.id.message_list_item_content);
        timeView = (TextView) itemView.findViewById(R.id.message_list_item_time);
        unreadPoint = itemView.findViewById(R.id.message_list_item_unread_point);
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
