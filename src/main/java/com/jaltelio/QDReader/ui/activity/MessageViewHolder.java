package com.jaltelio.QDReader.ui.activity;

import android.widget.TextView;

class MessageViewHolder
{

    final MsgActivity activity;
    TextView textView;

    private MessageViewHolder(MsgActivity msgActivity)
    {
        activity = msgActivity;
    }

    MessageViewHolder(MsgActivity msgActivity, Object marker)
    {
        this(msgActivity);
    }
}
