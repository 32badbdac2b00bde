package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

public interface ItemClickListener
{
    /**
     * Receives the clicked row view and its display position.
     */
    void onItemClick(View v, int position);
}
