package com.jaltelio.QDReader.framework.core.util;

import android.widget.PopupWindow;

/**
 * Dismisses a popup that may already have lost its window.
 */
public class PopupWindowUtil {

    public static void dismiss(PopupWindow popupWindow) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        try {
            popupWindow.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
        }
    }
}
