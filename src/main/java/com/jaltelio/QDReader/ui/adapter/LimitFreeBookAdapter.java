/*
 * Shows a list of BookStoreItem rows, each inflated from limit_free_book_item and filled by
 * BookListItemViewHolder. setBooks replaces the list and refreshes the whole view, and a null list
 * gives zero rows.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.BookListItemViewHolder;

import java.util.List;

/**
 * 限时免费Adapter
 */
public class LimitFreeBookAdapter extends HeaderFooterAdapter{

    private List<BookStoreItem> books;

    public LimitFreeBookAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setBooks(List<BookStoreItem> books) {
        this.books = books;
        // The whole list is rebound, because the new list may differ in both size and content.
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount(){
        return books != null ?books.size():0;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder vh, int position) {
        // books is never null here: while it is null the count is 0, so no row gets bound.
        BookStoreItem book = books.get(position);
        if (book != null){
            ((BookListItemViewHolder)vh).bindBook(book,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
       View convertView = inflater.inflate(R.layout.limit_free_book_item,null);
        return new BookListItemViewHolder(convertView);
    }
}
