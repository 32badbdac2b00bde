/*
 * Base holder for search list rows. Callers set the SearchKeyItem, position and click listener
 * through the setters before calling bindData, which each subclass implements. The fields are
 * public, so subclasses and callers read them directly.
 */
package com.jaltelio.QDReader.ui.search.holder;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.SearchKeyItem;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class BaseSearchHolder extends ItemViewHolder {

    public SearchKeyItem item;
    public int position;
    public View.OnClickListener clickListener;

    public BaseSearchHolder(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void bindData();

    public void setItem(SearchKeyItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
