/*
 * Holds the title view of one row in AuthorBooksAdapter, plus the AuthorViewHolder whose nested
 * list the row belongs to.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class BookNameViewHolder extends RecyclerView.ViewHolder {

    public TextView bookName;
    final AuthorViewHolder owner;

    public BookNameViewHolder(AuthorViewHolder owner, View view)
    {
        super(view);
        this.owner = owner;
        bookName = (TextView)view.findViewById(R.id.book_name);
    }
}
