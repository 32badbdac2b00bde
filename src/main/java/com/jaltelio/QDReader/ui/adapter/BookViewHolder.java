/*
 * Groups the views of one book entry, which MessageAdapter.createBookView fills from a message
 * attachment.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookViewHolder {

    final MessageAdapter adapter;

    TextView nameText;
    TextView authorText;
    ImageView cover;
    TextView introText;
    TextView labelText;

    BookViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
