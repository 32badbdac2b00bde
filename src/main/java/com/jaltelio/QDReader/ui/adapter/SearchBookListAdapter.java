/*
 * Lists book-list search results as RecomBookListCardHolder cards, using one layout for every row.
 * setItems must be called before the list is shown, since the item count reads the list without a
 * null check. The value from setKeyword is passed to each card at bind together with its
 * ShelfBook.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.bookstore.booklist.RecomBookListCardHolder;

import java.util.List;

public class SearchBookListAdapter extends HeaderFooterAdapter {
    private List<ShelfBook> items;
    LayoutInflater inflater;
    private String keyword;

    public SearchBookListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    public void setItems(List<ShelfBook> items) {
        this.items = items;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params in search_booklist_item are not
        // applied.
        View view = inflater.inflate(R.layout.search_booklist_item, null);

        return new RecomBookListCardHolder(view);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecomBookListCardHolder holder = (RecomBookListCardHolder) viewHolder;
        ShelfBook item = items.get(position);
        // The keyword is re-sent on every bind, so a setKeyword call shows on rows as they rebind.
        holder.setKeyword(keyword);
        holder.setItem(item);
        holder.bind();
    }
}
