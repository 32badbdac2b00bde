/*
 * Callback contract receiving a QDScrollView with its new and previous scroll coordinates.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public interface OnScrollChangedListener {
    void onScrollChanged(QDScrollView view, int x, int y, int oldx, int oldy);
}
