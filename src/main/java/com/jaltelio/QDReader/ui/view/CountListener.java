package com.jaltelio.QDReader.ui.view;

/**
 * Receives the count of unread messages.
 */
public interface CountListener {
    void onCountChanged(int count);
}
