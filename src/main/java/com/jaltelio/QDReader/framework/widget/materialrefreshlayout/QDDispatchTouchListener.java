package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Called when a touch on a QDOverScrollRefreshLayout starts, before the layout handles it.
 */
public interface QDDispatchTouchListener {

    void onDispatchTouch();
}
