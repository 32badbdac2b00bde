/*
 * Reports the position of a tapped price tip row.
 */
package com.jaltelio.QDReader.ui.adapter;

public interface OnTipClickListener {
    public void onTipClick(int position);
}
