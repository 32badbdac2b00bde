/*
 * Opens the book detail screen for a tapped row of AuthorBooksAdapter, then reports a stats event
 * that carries the book id. The id comes from the view's tag, which onBindViewHolder sets as a
 * Long. The Context comes from the adapter's owning AuthorViewHolder.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

class BookClickListener
    implements android.view.View.OnClickListener
{

    final AuthorBooksAdapter adapter;

    BookClickListener(AuthorBooksAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // A tag that is missing or not a Long throws here, before any navigation.
        long bookId = ((Long)view.getTag()).longValue();
        Intent intent = new Intent();
        intent.setClass(adapter.owner.context, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", new BookListItem(bookId));
        adapter.owner.context.startActivity(intent);
        StatsReporter.track("qd_G47", false, new ParamEntry[] {
            new ParamEntry(20161017, String.valueOf(bookId))
        });
    }
}
