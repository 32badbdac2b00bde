package com.jaltelio.QDReader.ui.view;

/**
 * Told when a bookshelf dialog has finished its action and closed.
 */
public interface Dismissable {
    void onDismiss();
}
