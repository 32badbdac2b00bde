/*
 * Shows BookListSummary rows in the content area. Each row is a BookListItemHolder inflated from
 * the simple layout, and every holder receives the page-origin string given to the constructor.
 * setBooks and setShowLikeCount only store values, so the caller must refresh the list. Binding
 * never receives null: an out-of-range position logs an error and binds an empty BookListSummary.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.recombooklist.BookListItemHolder;

import java.util.List;

public class RecomBookListSimpleAdapter extends HeaderFooterAdapter
{
    private List<BookListSummary> books;
    private String fromPage;
    /**
     * Defaults to true and is applied to each row on bind through setCreatorVisible.
     */
    private boolean showLikeCount = true;

    public RecomBookListSimpleAdapter(Context context, String from)
    {
        super(context);
        this.fromPage = from;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount()
    {
        return books == null ? 0 : books.size();
    }

    private BookListSummary getBookList(int position)
    {
        BookListSummary bookListSummary;
        // Guards against a null list and both bounds. For example, with 3 books, position 3 logs
        // the error and returns a new empty summary.
        if(books != null && position > -1 && position < books.size())
        {
            bookListSummary = books.get(position);
        }
        else
        {
            Logger.e("RecomBookList", "error in SimpleAdapter@getContentItem");
            bookListSummary = new BookListSummary();
        }
        return bookListSummary;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching, so the XML layout params are kept.
        View v = inflater.inflate(R.layout.recom_book_list_simple_layout, parent, false);
        return new BookListItemHolder(v, fromPage);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BookListItemHolder bookListItemHolder = (BookListItemHolder)holder;
        BookListSummary bookListSummary = getBookList(position);
        bookListItemHolder.bind(bookListSummary);
        // Reapplied on every bind so recycled holders pick up the current flag.
        bookListItemHolder.setCreatorVisible(showLikeCount);
    }

    public void setBooks(List<BookListSummary> be)
    {
        books = be;
    }

    public void setShowLikeCount(boolean like)
    {
        showLikeCount = like;
    }
}
