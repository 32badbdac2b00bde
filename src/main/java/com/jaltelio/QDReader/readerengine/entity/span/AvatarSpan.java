/*
 * A text span that takes no width in the line and paints a circular avatar bitmap at the span's x.
 * It falls back to a default portrait when there is no avatar. draw() calls loadBitmap() on every
 * paint. loadBitmap looks first for a cached circle version, then builds one from the cached
 * source bitmap, or else from the default drawable resource.
 */
package com.jaltelio.QDReader.readerengine.entity.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.DrawableIds;

public class AvatarSpan extends ReplacementSpan{
    private String key;
    /**
     * Side length in pixels. It is both the square read from the bitmap and the drawn width.
     */
    private int size;

    public AvatarSpan(String key, int size)
    {
        this.key = key;
        this.size = size;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Reports zero width, so the layout reserves no horizontal space for this span.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Bitmap bitmap = loadBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            int left = (int)x;
            int right = left + size;
            // The destination covers the full line height from top to bottom and is size pixels
            // wide; e.g. x 10.7 with size 40 gives left 10 and right 50.
            Rect dest = new Rect(left, top, right, bottom);
            Rect src = new Rect(0, 0, size, size);
            canvas.drawBitmap(bitmap, src, dest, null);
        }
    }

    protected Bitmap loadBitmap()
    {
        Bitmap bitmap = null;
        try {
            String key = "Circle_" + this.key;
            // The circle version is cached under "Circle_" plus key, and the raw source under key
            // itself.
            bitmap = BitmapCache.get(key);
            if (bitmap == null || bitmap.isRecycled()) {
                Bitmap source = BitmapCache.get(this.key);
                if (source == null || source.isRecycled()) {
                    // fall back to the default portrait resource
                    key = "Circle_Res_" + DrawableIds.default_portrait4fans;
                    bitmap = BitmapCache.get(key);
                    if (bitmap == null || bitmap.isRecycled()) {
                        Bitmap resource = BitmapDecoder.decodeResource(AppHolder.getApplication().getResources(), "Res_" + DrawableIds.default_portrait4fans, DrawableIds.default_portrait4fans);
                        if (resource != null && !resource.isRecycled()) {
                            bitmap = BitmapDecoder.createCircleBitmap(key, resource, this.size, false);
                        }
                    }
                }
                else if (this.size > 0) {
                    bitmap = BitmapDecoder.createCircleBitmap(key, source, this.size, false);
                }
            }
        }
        catch (Exception | OutOfMemoryError ex) {
            bitmap = null;
            Logger.exception(ex);
        }
        return bitmap;
    }
}
