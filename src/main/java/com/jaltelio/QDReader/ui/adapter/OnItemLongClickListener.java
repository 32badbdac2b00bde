package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

/**
 * Receives the long-pressed row view and its adapter position.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int i);
}
