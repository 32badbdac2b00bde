package com.jaltelio.QDReader.helper;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.view.ViewHelper;

/**
 * This class provides a method to control whether we should use native
 * {@link android.view.animation.Animation}s or the NineOldAndroids library.
 */
public class AnimationHelper {
    /**
     * While this is above zero, ViewTransformAnimation setters queue changes instead of applying
     * them at once.
     */
    private static int activeCount = 0;

    /**
     * Identity curve: output equals input, so progress is linear.
     */
    static final Interpolator defaultInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(final float p) {
            return p;
        }
    };

    /**
     * Checks whether any animations are currently active.
     */
    public static boolean hasActiveAnimations() {
        return activeCount > 0;
    }

    /**
     * Checks whether native {@link android.view.animation.Animation}s should be used instead
     * of the NineOldAndroids library. Always true.
     */
    public static boolean useNativeAnimation() {
        return true;
    }

    public static Interpolator getDefaultInterpolator() {
        return defaultInterpolator;
    }

    /**
     * Sets view alpha value according to its mode (default/value animator).
     */
    public static void setViewAlpha(View view, float from) {
        if (useNativeAnimation()) {
            // One transform object is cached per view, so repeated calls reuse the same instance.
            ViewTransformAnimation.getInstance(view).setAlpha(from);
        } else {
            ViewHelper.setAlpha(view, from);
        }
    }

    /**
     * Sets view scale Y value according to its mode (default/value animator).
     */
    public static void setViewScaleY(View view, float from) {
        if (useNativeAnimation()) {
            ViewTransformAnimation.getInstance(view).setScaleY(from);
        } else {
            ViewHelper.setScaleY(view, from);
        }
    }

    /**
     * Sets view scale X according to its mode (default/value animator).
     */
    public static void setViewScaleX(View view, float from) {
        if (useNativeAnimation()) {
            ViewTransformAnimation.getInstance(view).setScaleX(from);
        } else {
            ViewHelper.setScaleX(view, from);
        }
    }

    public AnimationHelper() {
    }

}
