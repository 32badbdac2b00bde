/*
 * Base RecyclerView holder for this package; it keeps its own public reference to the row view,
 * which getItemView returns.
 */
package com.jaltelio.QDReader.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public View itemView;

    public ItemViewHolder(View view) {
        super(view);
        itemView = view;
    }

    public View getItemView() {
        return itemView;
    }
}
