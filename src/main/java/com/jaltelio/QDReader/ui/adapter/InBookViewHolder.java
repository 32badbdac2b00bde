/*
 * Holds the views of an incoming row that carries a list of books. The row has an avatar, a time
 * label, a title, body text, a container for book views and an action link area. The constructor
 * looks each view up once from the inflated row, and MessageAdapter.bindInBookHolder fills them on
 * each bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class InBookViewHolder extends RecyclerView.ViewHolder {

    final MessageAdapter adapter;
    ImageView headImage;
    TextView timeText;
    TextView titleText;
    TextView contentText;
    LinearLayout bookList;
    RelativeLayout moreLayout;
    TextView moreText;
    View textLayout;

    public InBookViewHolder(MessageAdapter adapter,View inflate) {
        super(inflate);
        this.adapter = adapter;
        this.timeText = (TextView) inflate.findViewById(R.id.message_item_time);
        this.headImage = (ImageView) inflate.findViewById(R.id.message_item_head);
        this.titleText = (TextView) inflate.findViewById(R.id.message_item_title);
        this.contentText = (TextView) inflate.findViewById(R.id.message_item_text);
        // The adapter empties this container and refills it with one view per attachment, because
        // the holder is reused.
        this.bookList = (LinearLayout) inflate.findViewById(R.id.message_item_list_book_new);
        this.moreLayout = (RelativeLayout) inflate.findViewById(R.id.layout_message_more);
        this.moreText = (TextView) inflate.findViewById(R.id.message_item_more);
        this.textLayout = inflate.findViewById(R.id.message_item_text_lay);
    }
}
