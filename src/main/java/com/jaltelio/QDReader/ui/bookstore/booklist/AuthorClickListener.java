/*
 * Handles a tap on an author row. It opens that author's book list through BookNavigator with the
 * holder's current item, then reports a stats event with the item's category and status text, but
 * only when the holder has an adapter.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.view.View;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.helper.BookNavigator;

class AuthorClickListener
    implements android.view.View.OnClickListener
{

    final AuthorViewHolder holder;

    AuthorClickListener(AuthorViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // holder.item is read at tap time, so the listener follows whatever item the holder holds
        // then.
        BookNavigator.openAuthorBooksWithName(holder.context, holder.item.bookId,  holder.item.subtitle);
        if(holder.adapter != null)
            StatsReporter.track("qd_G30", false, new ParamEntry[] {
                new ParamEntry(20161024, holder.item.categoryName), new ParamEntry(20161025, holder.item.statusText), new ParamEntry(20162009, "search")
            });
    }
}
