/*
 * Passes the drawable straight to View.setBackground; null removes the view's background.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background drawable.
 */
public class BackgroundUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
