/*
 * Opens the detail screen of a tapped recommended book, then reports a stats event chosen from the
 * adapter's category. Index 14 and index 15 each split on rank into two events; any other index
 * reports nothing. The book comes from the tag set in CategoryLabelAdapter.onBindViewHolder.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.RecommendCardBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

class CategoryLabelClickListener
    implements android.view.View.OnClickListener
{

    final CategoryLabelAdapter adapter;

    CategoryLabelClickListener(CategoryLabelAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        RecommendCardBook book = (RecommendCardBook)view.getTag();
        // The detail screen starts before the category is read, so the category never affects
        // navigation.
        Intent intent = new Intent();
        intent.setClass(adapter.host.context, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", new BookListItem(book.bookId));
        adapter.host.context.startActivity(intent);
        ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(book.bookId));
        // Example: index 15 with rank 3 fails the rank 1 test and reports qd_G55. Index 12 matches
        // neither branch and sends no event.
        if(adapter.category.index == 14)
        {
            if(adapter.category.rank == 2)
                StatsReporter.track("qd_G59", false, new ParamEntry[] {
                    bookIdParam
                });
            else
                StatsReporter.track("qd_G53", false, new ParamEntry[] {
                    bookIdParam
                });
        } else
        if(adapter.category.index == 15)
            if(adapter.category.rank == 1)
                StatsReporter.track("qd_G57", false, new ParamEntry[] {
                    bookIdParam
                });
            else
                StatsReporter.track("qd_G55", false, new ParamEntry[] {
                    bookIdParam
                });
    }
}
