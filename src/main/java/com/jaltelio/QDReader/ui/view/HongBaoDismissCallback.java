package com.jaltelio.QDReader.ui.view;

/**
 * Optional second interface of a HongBaoView callback, told after the view has been dismissed.
 */
public interface HongBaoDismissCallback {
    void onDismissed();
}
