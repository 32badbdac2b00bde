/*
 * Reserves the screen's full pixel width for its text and paints a 1 dp grey bar centred
 * vertically in the line, from x to the canvas's right edge. It borrows the layout's paint and
 * restores its color and style afterwards.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text (the "[hr]" placeholder) as a thin grey line across the width of the view.
 */
public class HorizontalRuleSpan extends ReplacementSpan {

    private final float lineHeight;
    private final int width;

    public HorizontalRuleSpan(Context context) {
        lineHeight = context.getResources().getDisplayMetrics().density;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left alone, so the line keeps the height of its text.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setColor(0xFFDADADA);
        paint.setStyle(Paint.Style.FILL);
        // With top 0, bottom 40 and density 2, middle is 20 and the bar covers 19 to 21.
        float middle = (top + bottom) / 2f;
        canvas.drawRect(x, middle - lineHeight / 2f, canvas.getWidth(), middle + lineHeight / 2f, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
