/*
 * Callback that receives a clicked row view and that row's position.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int i);
}
