package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Called when the button of the empty view is clicked.
 */
public interface EmptyViewCallback {

    void onEmptyButtonClicked();
}
