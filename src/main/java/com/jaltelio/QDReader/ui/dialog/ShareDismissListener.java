/*
 * Callback that ShareDialog calls each time its dialog is dismissed.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface ShareDismissListener {
    public void onDismissed();
}
