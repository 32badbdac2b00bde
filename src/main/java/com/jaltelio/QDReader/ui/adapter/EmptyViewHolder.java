/*
 * Holds the empty-state row of BrowserHistoryAdapter and looks up its goto_book_store TextView
 * once, so bindContentViewHolder can style it and wire it to EmptyClickListener.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class EmptyViewHolder extends RecyclerView.ViewHolder {
    final BrowserHistoryAdapter adapter;

    TextView goToBookStoreView;

    public EmptyViewHolder(BrowserHistoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        goToBookStoreView = (TextView) itemView
                .findViewById(R.id.goto_book_store);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
