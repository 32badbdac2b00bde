/*
 * Paints a two-color linear gradient as a shadow strip over a fixed rectangle. The constructor
 * picks direction and color order once, and onDraw only sets bounds and draws.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.android.internal.util.Predicate;

public class ShadowView extends View {
    private GradientDrawable shadowDrawable;
    private int[] shadowColors;
    private int width;
    private int height;

    public ShadowView(Context context, int width, int height, boolean vertical) {
        super(context);
        this.width = width;
        this.height = height;

        initShadow(vertical);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * true gives a top-to-bottom gradient; false gives a right-to-left one with the same two
     * colors in reverse order.
     */
    private void initShadow(boolean vertical) {
        if (vertical) {
            // horizontal shadow
            shadowColors = new int[]{ -2146365167, 1118481};
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        } else {
            // vertical shadow
            shadowColors = new int[]{1118481, -2146365167};
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        }
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds come from the constructor size, not the laid-out size, so the gradient does not
        // follow later layout changes.
        Rect rect = new Rect(0, 0, width, height);
        shadowDrawable.setBounds(rect);
        shadowDrawable.draw(canvas);
    }

    /**
     * Only clears the drawable's callback; onDraw still draws after this.
     */
    public void release(){
        if(null != shadowDrawable){
            shadowDrawable.setCallback(null);
        }
    }
}
