/*
 * Adds a no-argument cancel callback to OnHongBaoActionListener.
 */
package com.jaltelio.QDReader.ui.view;

public interface CancelableActionListener extends OnHongBaoActionListener {
    void cancel();
}
