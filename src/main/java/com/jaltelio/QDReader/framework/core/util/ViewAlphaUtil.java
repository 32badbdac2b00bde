package com.jaltelio.QDReader.framework.core.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sets the opacity and colors of menu views.
 */
public class ViewAlphaUtil {

    /**
     * alpha from 0 (clear) to 255 (opaque), applied to the view's background.
     */
    public static void applyAlpha(View view, int alpha) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        } else {
            view.setAlpha(alpha / 255f);
        }
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void setImageColor(ImageView view, int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Gives every view under group whose tag equals tag a background of the color.
     */
    public static void setTaggedViewsColor(ViewGroup group, String tag, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                child.setBackgroundColor(color);
            }
            if (child instanceof ViewGroup) {
                setTaggedViewsColor((ViewGroup) child, tag, color);
            }
        }
    }
}
