/*
 * A TextView whose label is drawn, configured and toggled by a single LabelViewHelper built from
 * the same attributes and style; each setter passes this view along with its value to the helper.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a diagonal corner label drawn over it by LabelViewHelper.
 */
public class LabelTextView extends TextView {
    private final LabelViewHelper labelHelper;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelHelper = new LabelViewHelper(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text, so the label lies on top, and sized from the measured width and
        // height.
        labelHelper.draw(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setLabelText(String text) {
        labelHelper.setText(this, text);
    }

    public void setLabelEnable(boolean enable) {
        labelHelper.setVisible(this, enable);
    }

    public void setLabelBackgroundColor(int color) {
        labelHelper.setBackgroundColor(this, color);
    }

    /**
     * Distance of the label strip from its corner, in pixels (the helper takes dp).
     */
    public void setLabelDistance(int distance) {
        // E.g. 90 px at density 3 passes 30; 100 px passes Math.round(33.3) = 33.
        labelHelper.setWidth(this, Math.round(distance / getResources().getDisplayMetrics().density));
    }
}
