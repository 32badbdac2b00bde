package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

/**
 * Receives the pressed row view and the position stored in its tag when it was bound.
 */
public interface OnItemLongClickListener2 {
	void onItemLongClick(View itemView, int position);
}
