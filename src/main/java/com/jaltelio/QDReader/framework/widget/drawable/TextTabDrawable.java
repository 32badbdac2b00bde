/*
 * Text, size and color live in a single TextPaint. Each setter calls invalidateSelf so the host
 * redraws. The intrinsic size is read from the paint on every call, so it follows the latest
 * setters.
 */
package com.jaltelio.QDReader.framework.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws one line of text. Its intrinsic size is the text's width and line height, so it can be
 * centred where a tab's TextView draws the same text; the text is drawn from the bounds'
 * top-left.
 */
public class TextTabDrawable extends Drawable {

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextTabDrawable(Context context) {
        this.context = context;
    }

    public void setText(CharSequence text) {
        // Null becomes empty, so measuring and drawing never see null, and the intrinsic width is
        // then 0.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounding up means a measured width of 40.2 px reports 41, so the text is not clipped.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ascent is negative, so an ascent of -30 and a descent of 8 give a height of 38.
        return fm.descent - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // A baseline at top minus ascent puts the top of the text at the bounds' top: with top 0
        // and ascent -30, the baseline is at 30.
        canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().top - fm.ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are painted, so the rest of the bounds shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
