/*
 * A callback that hands one message string to its implementer.
 */
package com.jaltelio.QDReader.ui.view;

public interface TextListener {
    public void showMessage(String message);
}
