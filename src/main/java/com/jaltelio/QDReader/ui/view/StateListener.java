/*
 * Callback that reports a checked/unchecked state each time it changes.
 */
package com.jaltelio.QDReader.ui.view;

public interface StateListener {
    void onStateChanged(boolean isStateChecked);
}
