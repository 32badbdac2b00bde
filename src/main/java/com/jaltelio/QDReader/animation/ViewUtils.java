/*
 * Helper for finding views in absolute screen coordinates.
 */
package com.jaltelio.QDReader.animation;

import android.graphics.Rect;
import android.view.View;

import com.android.internal.util.Predicate;

public class ViewUtils {
    public ViewUtils() {
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Builds the bounds from the view's on-screen top-left corner plus its size: a 100x40 view at
     * (10, 50) gives left 10, top 50, right 110, bottom 90.
     */
    public static Rect getScreenRect(final View view) {
        final int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        final Rect rect = new Rect();
        rect.left = pos[0];
        rect.top = pos[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();

        return rect;
    }
}
