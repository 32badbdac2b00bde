/*
 * A placeholder row for content types the detail adapter has no layout for; binding it changes
 * nothing.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;

class EmptyBookViewHolder extends AbstractBookViewHolder {

    public EmptyBookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindDetails() {

    }
}
