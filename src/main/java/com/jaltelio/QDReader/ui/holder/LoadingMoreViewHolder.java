/*
 * Holds a QDLoadingMoreView as a RecyclerView item and keeps it in a typed public field, so code
 * holding this object reaches it without casting itemView.
 */
package com.jaltelio.QDReader.ui.holder;

import android.support.v7.widget.RecyclerView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDLoadingMoreView;

public class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

    public QDLoadingMoreView loadingMoreView;

    public LoadingMoreViewHolder(QDLoadingMoreView itemView) {
        super(itemView);
        loadingMoreView = itemView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
