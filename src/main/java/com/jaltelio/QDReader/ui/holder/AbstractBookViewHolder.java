/*
 * Holds the data behind one book row: bind records the ResultItem and its list position in
 * protected fields, which subclass implementations of bindDetails can read after bind has run.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.ResultItem;

public abstract class AbstractBookViewHolder extends ItemViewHolder
{
    protected ResultItem bookData;
    protected int position;

    public Context context;


    public AbstractBookViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
    }

    /**
     * Leaves context null.
     */
    public AbstractBookViewHolder(View itemView)
    {
        super(itemView);
    }

    public void bind(ResultItem data, int pos)
    {
        this.bookData = data;
        this.position = pos;
    }


    public abstract void bindDetails();
}
