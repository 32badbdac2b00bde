/*
 * Single-method callback that is called when some piece of work has finished.
 */
package com.jaltelio.QDReader.other;

public interface CompletionCallback {

    void onDone();
}
