/*
 * Abstract base for holders that show one ShelfBook in a list row. A caller sets the item, an
 * optional search keyword and a SearchActionListener, then calls bind, which subclasses implement
 * by reading these protected fields.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Context;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.ui.adapter.SearchActionListener;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class BaseRecomHolder extends ItemViewHolder {
    protected Context context;
    protected ShelfBook item;
    protected boolean checked = false;
    protected String keyword;
    protected SearchActionListener adapter;
    View rootView;

    public BaseRecomHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        this.context = itemView.getContext();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItem(ShelfBook item) {
        this.item = item;
    }

    public void setAdapter(SearchActionListener adapter) {
        this.adapter = adapter;
    }

    /**
     * Every subclass does nothing while item is null, so setItem must be called before bind.
     */
    public abstract void bind();

}
