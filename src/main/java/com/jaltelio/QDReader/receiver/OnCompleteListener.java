/*
 * Callback with no arguments, run when an operation completes.
 */
package com.jaltelio.QDReader.receiver;

public interface OnCompleteListener {
    void onComplete();
}
