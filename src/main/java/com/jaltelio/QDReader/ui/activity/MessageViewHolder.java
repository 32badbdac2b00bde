package com.jaltelio.QDReader.ui.activity;

import android.widget.TextView;

class MessageViewHolder
{

    final MsgActivity activity;
    TextView textView;

    private MessageViewHolder(MsgActivity msgactivity)
    {
        activity = msgactivity;
    }

    MessageViewHolder(MsgActivity msgactivity, Object marker)
    {
        this(msgactivity);
    }
}
