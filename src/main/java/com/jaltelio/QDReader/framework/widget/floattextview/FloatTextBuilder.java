package com.jaltelio.QDReader.framework.widget.floattextview;

import android.app.Activity;
import android.graphics.Color;

import com.jaltelio.QDReader.framework.widget.floattextview.effect.FadeOutEffect;
import com.jaltelio.QDReader.framework.widget.floattextview.effect.ScaleInEffect;

/**
 * Collects how a FloatTextView looks: text, color and size (pixels), an icon (drawable id and
 * size), the vertical offset from the anchor and the enter/exit effects. Setters return the
 * builder.
 */
public class FloatTextBuilder {

    final Activity activity;
    String text = "";
    int textColor = Color.RED;
    float textSize;
    int offsetY;
    int iconRes;
    int iconWidth;
    int iconHeight;
    ScaleInEffect enterEffect;
    FadeOutEffect exitEffect;

    public FloatTextBuilder(Activity activity) {
        this.activity = activity;
        textSize = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
    }

    public FloatTextBuilder setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public FloatTextBuilder setTextColor(int color) {
        textColor = color;
        return this;
    }

    public FloatTextBuilder setTextSize(float px) {
        textSize = px;
        return this;
    }

    /**
     * Moves the start point up (negative) or down (positive) from just above the anchor.
     */
    public FloatTextBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public FloatTextBuilder setIcon(int resId, int width, int height) {
        iconRes = resId;
        iconWidth = width;
        iconHeight = height;
        return this;
    }

    public FloatTextBuilder setEnterEffect(ScaleInEffect effect) {
        enterEffect = effect;
        return this;
    }

    public FloatTextBuilder setExitEffect(FadeOutEffect effect) {
        exitEffect = effect;
        return this;
    }

    public FloatTextView build() {
        return new FloatTextView(this);
    }
}
