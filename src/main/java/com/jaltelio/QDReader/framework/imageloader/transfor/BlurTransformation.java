/*
 * Redraws the source into a new ARGB_8888 bitmap of the same size and returns BlurUtils' blur of
 * that copy. getId puts the radius into Glide's cache key.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an ARGB_8888 copy of the source with BlurUtils; the radius must lie in 1..25.
 */
public class BlurTransformation extends BitmapTransformation {

    private final Context context;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        // Only the application context is kept, so a held transformation does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // outWidth and outHeight are ignored, so the output has the source's size. When the pool
        // has no bitmap of that size it gives null and a new one is made.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Drawing into the copy gives BlurUtils one pixel format, whatever config the source had.
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return BlurUtils.blur(context, bitmap, radius);
    }

    @Override
    public String getId() {
        // Different radii give different ids, so their blurred results are cached apart.
        return "BlurTransformation(radius=" + radius + ")";
    }
}
