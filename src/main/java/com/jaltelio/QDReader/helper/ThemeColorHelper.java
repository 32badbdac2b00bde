/*
 * Maps a theme number to colour resources and applies them to a drawable and a text view. Values
 * 1, 2 and 3 each have their own colours, 4 to 6 share one set, and any other number falls back to
 * defaults. getThemeColor and getTransparentColor return the opaque and translucent colour for a
 * number. applyTheme tints the drawable with the translucent colour and the text with the opaque
 * one. Its fallback, applyDefaultTheme, uses a different pair from the defaults of the two
 * getters.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class ThemeColorHelper {
    /**
     * Lazily created shared instance; the class holds no per-instance state.
     */
    private static ThemeColorHelper sInstance = null;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public synchronized static ThemeColorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeColorHelper();
        }

        return  sInstance;
    }

    public ThemeColorHelper() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns a resolved ARGB colour, not a resource id: 5 resolves R.color.color_ff6565, while 0
     * or 7 resolve R.color.color_f7f7f7.
     */
    public int getThemeColor(Context context, int themeColor) {
        int color;
        switch (themeColor) {
            case 1:
                color = context.getResources().getColor(R.color.color_4da6ff);
                break;
            case 2:
                color = context.getResources().getColor(R.color.color_ff8a00);
                break;
            case 3:
                color = context.getResources().getColor(R.color.color_54698a);
                break;
            case 4:
            case 5:
            case 6:
                color = context.getResources().getColor(R.color.color_ff6565);
                break;
            default:
                color = context.getResources().getColor(R.color.color_f7f7f7);
                break;
        }

        return color;
    }

    /**
     * Translucent counterpart of getThemeColor for values 1 to 6; the default instead resolves the
     * opaque R.color.color_4a4a4a.
     */
    public int getTransparentColor(Context context, int themeColor) {
        int color;
        switch (themeColor) {
            case 1:
                color = context.getResources().getColor(R.color.transparent_013_4da6ff);
                break;
            case 2:
                color = context.getResources().getColor(R.color.transparent_013_ff8a00);
                break;
            case 3:
                color = context.getResources().getColor(R.color.transparent_013_54698a);
                break;
            case 4:
            case 5:
            case 6:
                color = context.getResources().getColor(R.color.transparent_013_ff6565);
                break;
            default:
                color = context.getResources().getColor(R.color.color_4a4a4a);
                break;
        }

        return color;
    }

    /**
     * For values 1 to 6, the drawable gets the getTransparentColor value and the text gets the
     * getThemeColor value. Any other number goes to applyDefaultTheme. PorterDuff SRC makes the
     * filter colour replace the drawable's own colours rather than blend with them.
     */
    public void applyTheme(Context context, int themeColor, Drawable drawable, TextView textView) {
        switch (themeColor) {
            case 1:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_4da6ff), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_4da6ff));
                break;
            case 2:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_ff8a00), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_ff8a00));
                break;
            case 3:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_54698a), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_54698a));
                break;
            case 4:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_ff6565), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_ff6565));
                break;
            case 5:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_ff6565), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_ff6565));
                break;
            case 6:
                drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_ff6565), PorterDuff.Mode.SRC);
                textView.setTextColor(context.getResources().getColor(R.color.color_ff6565));
                break;
            default:
                applyDefaultTheme(context, drawable, textView);
                break;
        }
    }

    /**
     * Pair used for unknown theme numbers: R.color.transparent_013_545454 on the drawable and
     * R.color.color_545454 on the text.
     */
    public void applyDefaultTheme(Context context, Drawable drawable, TextView textView) {
        drawable.setColorFilter(context.getResources().getColor(R.color.transparent_013_545454), PorterDuff.Mode.SRC);
        textView.setTextColor(context.getResources().getColor(R.color.color_545454));
    }
}
