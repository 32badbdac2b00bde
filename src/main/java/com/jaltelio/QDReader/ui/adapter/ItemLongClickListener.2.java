package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

public interface ItemLongClickListener
{
    /**
     * Receives the long-pressed row view and its display position.
     */
    void onItemLongClick(View v, int position);
}
