/*
 * A single no-argument callback with nothing else in the type.
 */
package com.jaltelio.QDReader.ui.view;

public interface BuyActionListener {
    public void onBuyButtonClick();
}
