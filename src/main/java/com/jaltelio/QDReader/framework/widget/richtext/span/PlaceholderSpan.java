package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LeadingMarginSpan;
import android.text.style.ReplacementSpan;

/**
 * Covers the invisible character that holds an otherwise empty paragraph's margin span in
 * place: it takes no width and draws nothing, and remembers that margin span.
 */
public class PlaceholderSpan extends ReplacementSpan {

    private final LeadingMarginSpan marginSpan;

    public PlaceholderSpan(LeadingMarginSpan marginSpan) {
        this.marginSpan = marginSpan;
    }

    public LeadingMarginSpan getMarginSpan() {
        return marginSpan;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
    }
}
