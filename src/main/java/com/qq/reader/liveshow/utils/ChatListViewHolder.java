package com.qq.reader.liveshow.utils;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.liveshow.R;

/** Views of one row of the chat list (layout item_chatmsg). */
public class ChatListViewHolder {
    public final View itemView;
    public final TextView contentView;

    public ChatListViewHolder(View itemView) {
        this.itemView = itemView;
        this.contentView = (TextView) itemView.findViewById(R.id.content_text);
    }
}
