/*
 * Keeps the views of one sent-message row, including a sending progress bar and a send-failure
 * icon alongside the head image, time and message text. Like the received row, its message text
 * takes the adapter's linkListener at construction, so a later change to that field does not reach
 * holders already built.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

class MessageSendHolder extends RecyclerView.ViewHolder
{
  final MessageAdapter adapter;
  ImageView headImage;
  MessageTextView messageText;
  ImageView sendFailIcon;
  ProgressBar sendingProgress;
  TextView timeText;
  RelativeLayout textLayout;
  
  public MessageSendHolder(MessageAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    messageText = ((MessageTextView)view.findViewById(R.id.message_item_text));
    messageText.setListener(adapter.linkListener);
    sendingProgress = ((ProgressBar)view.findViewById(R.id.message_item_sending));
    headImage = ((ImageView)view.findViewById(R.id.message_item_head));
    sendFailIcon = ((ImageView)view.findViewById(R.id.message_item_sendfail));
    timeText = ((TextView)view.findViewById(R.id.message_item_time));
    textLayout = ((RelativeLayout)view.findViewById(R.id.message_item_text_lay));
  }
}
