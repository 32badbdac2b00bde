/*
 * Callback with no arguments, run when something is dismissed.
 */
package com.jaltelio.QDReader.receiver;

public interface OnDismissListener {
    void onDismiss();
}
