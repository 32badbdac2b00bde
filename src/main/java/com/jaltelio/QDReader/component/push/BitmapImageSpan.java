/*
 * Draws an image span with its drawable moved down from the line top to the font ascent. It skips
 * drawing when the bitmap is missing or recycled.
 */
package com.jaltelio.QDReader.component.push;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

public class BitmapImageSpan extends ImageSpan {
    BitmapDrawable drawable;

    public BitmapImageSpan(BitmapDrawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        this.drawable = d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // The offset is ascent minus top. For example, with top=-40 and ascent=-35 on a line
        // starting at 100, the image is drawn at 105.
        canvas.translate(x, top + paint.getFontMetricsInt().ascent
                - paint.getFontMetricsInt().top);

        // Drawing a recycled bitmap throws, so nothing is drawn instead.
        if (drawable != null && drawable.getBitmap() != null
                && !drawable.getBitmap().isRecycled()) {
            drawable.draw(canvas);
        }
        canvas.restore();
    }
}
