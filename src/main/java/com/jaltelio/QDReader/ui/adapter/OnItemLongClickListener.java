package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

/**
 * Receives the long-pressed row view and its adapter position.
 * For UpdateAdapter: receives the pressed row view and the position stored in its tag when it was
 * bound.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View itemView, int position);
}
