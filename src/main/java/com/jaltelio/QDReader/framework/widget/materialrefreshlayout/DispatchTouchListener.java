package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Called when a touch on the layout starts, before the layout handles it.
 */
public interface DispatchTouchListener {

    void onDispatchTouch();
}
