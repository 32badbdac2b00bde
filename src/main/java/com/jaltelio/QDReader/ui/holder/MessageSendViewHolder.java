/*
 * Caches the views of an outgoing message item, including a progress bar and a send-fail icon that
 * callers show or hide. The constructor runs initViews once. No data or visibility is set here,
 * and the inherited common fields stay unassigned.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

public class MessageSendViewHolder extends CommonItemViewHolder {

    public MessageTextView messageText;
    public ProgressBar sendingProgress;
    public ImageView headImage,sendFailIcon;
    public TextView timeView;

    public MessageSendViewHolder(View view) {
        initViews(view);
    }

    public void initViews(View view) {
        messageText = (MessageTextView) view.findViewById(R.id.message_item_text);
        sendingProgress = (ProgressBar) view.findViewById(R.id.message_item_sending);
        headImage = (ImageView) view.findViewById(R.id.message_item_head);
        sendFailIcon = (ImageView) view.findViewById(R.id.message_item_sendfail);
        timeView = (TextView) view.findViewById(R.id.message_item_time);
    }
}
