package com.jaltelio.QDReader.ui.dialog;

/**
 * Registered on BasePopup2 through setListener.
 */
public interface DismissListener {
    void onDismiss();
}
