/*
 * Lists BookInfo items with no header, using two row layouts chosen per item by whether picUrl is
 * null or empty. getContentViewType picks the type, createContentViewHolder builds the matching
 * holder, and bindContentViewHolder repeats the same picUrl test so that each cast matches the
 * holder that was built. setBooks does not notify, so the caller must refresh the list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookInfo;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.BookItemViewHolder;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.holder.MissedBookViewHolder;

import java.util.List;

/**
 * 缺书控制器
 */
public class MissBookAdapter extends HeaderFooterAdapter {

    private List<BookInfo> books;
    /**
     * Never changed in this class, so every BookItemViewHolder is built with showCategory true.
     */
    private boolean showCategory = true;

    public MissBookAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setBooks(List<BookInfo> book) {
        this.books = book;
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerType) {
        // Never reached, because getHeaderItemCount returns 0.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = null;
        // Type 0 is a book with a picture, which gets MissedBookViewHolder. Type 1 is a book
        // without one, which gets BookItemViewHolder. Any other type yields null.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.missbook_week_head_view, null);
            viewHolder = new MissedBookViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.book_list_item, null);
            viewHolder = new BookItemViewHolder(view,showCategory);
        }
        return viewHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookInfo book = books.get(position);
        // This test mirrors getContentViewType. For example, picUrl null gives type 1, which
        // builds a BookItemViewHolder, and that is the cast used here.
        if ("".equals(book.picUrl) || book.picUrl == null) {
            ((BookItemViewHolder) holder).bindData(book);
        } else {
            ((MissedBookViewHolder) holder).bindData(book);
        }
    }


    @Override
    protected int getContentViewType(int position) {
        int viewType = 0;
        // A null list or an out-of-range position falls back to type 0.
        if (books != null && position >= 0 && position < books.size()) {
            BookInfo book = books.get(position);
            if ("".equals(book.picUrl) || book.picUrl == null) {
                viewType = 1;
            }
        }
        return viewType;
    }
}
