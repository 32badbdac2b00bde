/*
 * A single no-argument callback; EpubDirectoryView calls it when panel button 1 is clicked.
 */
package com.jaltelio.QDReader.ui.view;

public interface BuyButtonListener {
    void onBuyButtonClick();
}
