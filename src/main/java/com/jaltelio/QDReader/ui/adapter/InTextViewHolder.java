/*
 * Holds the views of an incoming text row. The constructor looks them up once from the inflated
 * layout, and MessageAdapter.bindInTextHolder fills them on each bind, including the notice area
 * it shows or hides for each message.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

class InTextViewHolder extends RecyclerView.ViewHolder {

    final MessageAdapter adapter;
    /**
     * The adapter changes this layout's bottom padding so the last row gets extra space.
     */
    RelativeLayout rootLayout;
    ImageView headImage;
    TextView timeText;
    TextView titleText;
    MessageTextView contentText;
    TextView moreText;
    RelativeLayout moreLayout;
    RelativeLayout textLayout;
    TextView adText;
    RelativeLayout adLayout;

    public InTextViewHolder(MessageAdapter adapter, View inflate) {
        super(inflate);
        this.adapter = adapter;
        this.headImage = (ImageView) inflate.findViewById(R.id.message_item_head);
        this.timeText = (TextView) inflate.findViewById(R.id.message_item_time);
        this.titleText = (TextView) inflate.findViewById(R.id.message_item_title);
        this.contentText = (MessageTextView) inflate.findViewById(R.id.message_item_text);
        // URL, number and action spans in the body report to the adapter's shared linkListener. It
        // is attached once here, not on every bind, which works because that listener is a field
        // initializer and is set before any holder is built.
        this.contentText.setListener(adapter.linkListener);
        this.moreText = (TextView) inflate.findViewById(R.id.message_item_more);
        this.moreLayout = (RelativeLayout) inflate.findViewById(R.id.layout_message_more);
        this.textLayout = (RelativeLayout) inflate.findViewById(R.id.message_item_text_lay);
        this.rootLayout = (RelativeLayout) inflate.findViewById(R.id.all_layout);
        this.adLayout = (RelativeLayout) inflate.findViewById(R.id.layout_advertisement);
        this.adText = (TextView) inflate.findViewById(R.id.advertisement);
    }
}
