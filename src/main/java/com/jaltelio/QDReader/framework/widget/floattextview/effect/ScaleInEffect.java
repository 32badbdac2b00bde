package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import android.view.View;

/**
 * Grows the floating text from nothing to full size during the first third of its float.
 */
public class ScaleInEffect {

    public void apply(View view, float fraction) {
        float scale = Math.min(1f, fraction * 3f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
