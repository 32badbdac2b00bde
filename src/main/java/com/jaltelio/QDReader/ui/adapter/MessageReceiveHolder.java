/*
 * Keeps the views of one received-message row: head image, time, title, message text, image, and
 * the text and more layouts, all looked up once from the row view. The message text is given the
 * owning adapter's linkListener, so link handling in every received row goes through that one
 * adapter field.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

class MessageReceiveHolder extends RecyclerView.ViewHolder
{
  final MessageAdapter adapter;
  ImageView headImage;
  RelativeLayout moreLayout;
  TextView moreText;
  MessageTextView messageText;
  TextView titleText;
  RelativeLayout textLayout;
  TextView timeText;
  ImageView messageImage;
  
  public MessageReceiveHolder(MessageAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    headImage = ((ImageView)view.findViewById(R.id.message_item_head));
    timeText = ((TextView)view.findViewById(R.id.message_item_time));
    titleText = ((TextView)view.findViewById(R.id.message_item_title));
    messageText = ((MessageTextView)view.findViewById(R.id.message_item_text));
    // Read once here, so a later change to adapter.linkListener does not reach holders already
    // built.
    messageText.setListener(adapter.linkListener);
    moreLayout = ((RelativeLayout)view.findViewById(R.id.layout_message_more));
    moreText = ((TextView)view.findViewById(R.id.message_item_more));
    textLayout = ((RelativeLayout)view.findViewById(R.id.message_item_text_lay));
    messageImage = (ImageView)view.findViewById(R.id.message_item_img);
  }
}
