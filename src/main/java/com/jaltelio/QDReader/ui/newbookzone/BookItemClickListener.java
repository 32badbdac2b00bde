/*
 * Starts ShowBookActivity for the book whose JSON record BookItemHolder tagged on the clicked row,
 * passing only the book id wrapped in a BookListItem under the ShowBookDetailItem extra.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

import org.json.JSONObject;

class BookItemClickListener implements View.OnClickListener {
    final BookItemHolder holder;

    BookItemClickListener(BookItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        JSONObject json = (JSONObject) v.getTag();
        // optLong yields 0 when BookId is missing, so the activity still starts, with id 0.
        long bookId = json.optLong("BookId");
        Intent intent = new Intent();
        intent.putExtra("ShowBookDetailItem", new BookListItem(bookId));
        intent.setClass(holder.itemView.getContext(), ShowBookActivity.class);
        holder.itemView.getContext().startActivity(intent);
    }
}
