/*
 * Draws a drawable inline so that its vertical centre lines up with the centre of the font's
 * ascent-to-descent box. getSize widens the line's metrics when the image is taller than the font,
 * and draw applies the same centring.
 */
package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in a line of text, centred on the text's height instead of sitting on the baseline. */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenterImageSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // For example, ascent -30, descent 10 and an image 60 high give top = -30 + 20 - 30 =
            // -40. Ascent and top then become -40 and descent becomes 20, making room for the
            // image.
            int top = pfm.ascent + fontHeight / 2 - rect.height() / 2;
            fm.ascent = Math.min(pfm.ascent, top);
            fm.top = fm.ascent;
            fm.descent = Math.max(pfm.descent, top + rect.height());
            fm.bottom = fm.descent;
        }
        // The width is the bounds' right edge, so the drawable must have bounds set, and a left
        // offset in the bounds adds that much space.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The drawable is placed at the baseline y plus the font centre (descent + ascent) / 2,
        // minus half the image height.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
