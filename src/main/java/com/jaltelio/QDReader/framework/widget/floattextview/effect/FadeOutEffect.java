package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import android.view.View;

/**
 * Fades the floating text out during the last half of its float.
 */
public class FadeOutEffect {

    public void apply(View view, float fraction) {
        view.setAlpha(fraction < 0.5f ? 1f : Math.max(0f, (1f - fraction) * 2f));
    }
}
