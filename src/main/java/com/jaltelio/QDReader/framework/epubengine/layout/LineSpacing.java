/*
 * Holds line-spacing multipliers and turns a Paint's font metrics into a line height.
 */
package com.jaltelio.QDReader.framework.epubengine.layout;

import android.graphics.Paint;

import com.android.internal.util.Predicate;

public class LineSpacing {
    public static float smallSpacing = 1.4f;
    public static float mediumSpacing = 1.8f;
    public static float largeSpacing = 4.0f;
    private static boolean spacingEnabled = true;

    public LineSpacing() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Uses only smallSpacing: ascent -20 and descent 5 give (5 + 20) * 1.4 = 35. The fields are
     * public and not final, so changing them alters every later result.
     */
    public static float getLineHeight(Paint paint) {
        return (paint.descent() - paint.ascent()) * smallSpacing;
    }
}
