/*
 * Caches the views of an incoming message item: head image, title, time, message text and a
 * more-layout. initViews runs once from the constructor and binds no data. The inherited icon,
 * name and extra fields stay unassigned.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

public class MessageReceiveViewHolder extends CommonItemViewHolder {

    public TextView titleView,timeView;
    public ImageView headImage;
    public MessageTextView messageText;
    public View moreLayout;

    public MessageReceiveViewHolder(View view) {
        initViews(view);
    }

    public void initViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.message_item_head);
        timeView = (TextView) view.findViewById(R.id.message_item_time);
        titleView = (TextView) view.findViewById(R.id.message_item_title);
        messageText = (MessageTextView) view.findViewById(R.id.message_item_text);
        moreLayout = view.findViewById(R.id.layout_message_more);
    }
}
