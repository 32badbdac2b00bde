/*
 * Holds the MessageItem and row position that subclasses read, set through the two setters before
 * binding. Each row type implements bindData to fill its views and renderHeader to draw sender
 * data.
 */
package com.jaltelio.QDReader.ui.message;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class BaseMessageHolder extends ItemViewHolder {
    protected MessageItem item;
    /**
     * Subclasses copy this into their background lookups as the message's arg1.
     */
    protected int position;

    public void setItem(MessageItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BaseMessageHolder(View itemView) {
        super(itemView);
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void renderHeader();

    public abstract void bindData();
}
