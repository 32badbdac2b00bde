/*
 * Draws the source through a clamped BitmapShader into a rounded rectangle on a new ARGB_8888
 * bitmap. For a negative radius it first shrinks the output to a square of the shorter side and
 * shifts the shader so the middle of the source shows. getId puts the radius into Glide's cache
 * key.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Clips the source to a rectangle with rounded corners of the given radius in pixels. A radius
 * below 0 clips to a circle of the shorter side, centred.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result has the source's size, or the square's
        // size in circle mode.
        int width = source.getWidth();
        int height = source.getHeight();
        float left = 0;
        float top = 0;
        float r = radius;
        if (radius < 0) {
            int size = Math.min(width, height);
            // Example: a 200x100 source gives size 100, left -50 and top 0, so the shader moves 50
            // px left and the middle 100x100 shows. r 50 then makes the rounded rectangle a
            // circle.
            left = (size - width) / 2f;
            top = (size - height) / 2f;
            width = size;
            height = size;
            r = size / 2f;
        }
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The offsets are only nonzero for a non-square source in circle mode; otherwise the
        // shader needs no matrix.
        if (left != 0 || top != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(left, top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        // The anti-alias paint smooths the curved edge. Only the shape is drawn, and ARGB_8888 has
        // the alpha the corners need.
        canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ")";
    }
}
