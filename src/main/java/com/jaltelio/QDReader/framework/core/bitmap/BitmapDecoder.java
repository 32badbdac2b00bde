package com.jaltelio.QDReader.framework.core.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.InputStream;

/**
 * Makes bitmaps and keeps each in BitmapCache under the key given, so a second call with the
 * same key returns the cached bitmap without work. A null key skips the cache. Failures (such as
 * running out of memory) are logged and give null.
 */
public class BitmapDecoder {

    private static Bitmap cached(String key) {
        return key == null ? null : BitmapCache.get(key);
    }

    private static Bitmap keep(String key, Bitmap bitmap) {
        BitmapCache.put(key, bitmap);
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, String key, int resId) {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            return keep(key, BitmapFactory.decodeResource(res, resId));
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * Decodes the stream with the options; with a null key the path is the cache key. When the
     * options only ask for bounds, nothing is decoded or cached and null is returned.
     */
    public static Bitmap decode(String key, String path, InputStream in, BitmapFactory.Options options) {
        String cacheKey = key != null ? key : path;
        Bitmap bitmap = cached(cacheKey);
        if (bitmap != null && (options == null || !options.inJustDecodeBounds)) {
            return bitmap;
        }
        try {
            return keep(cacheKey, BitmapFactory.decodeStream(in, null, options));
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * The source scaled to width x height; filter smooths the scaling.
     */
    public static Bitmap scaleBitmap(String key, Bitmap source, int width, int height, boolean filter) {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return keep(key, Bitmap.createScaledBitmap(source, width, height, filter));
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * A new empty mutable bitmap, or the cached one of that key.
     */
    public static Bitmap createBitmap(String key, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            return keep(key, Bitmap.createBitmap(width, height, config));
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * The part of the source at (x, y) of the given size, limited to the source's bounds.
     */
    public static Bitmap cropBitmap(String key, Bitmap source, int x, int y, int width, int height) {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = Math.min(width, source.getWidth() - x);
        int h = Math.min(height, source.getHeight() - y);
        if (w <= 0 || h <= 0) {
            return null;
        }
        try {
            return keep(key, Bitmap.createBitmap(source, x, y, w, h));
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * The centre of the source scaled into a circle of the given diameter; with recycle the
     * source is recycled afterwards.
     */
    public static Bitmap createCircleBitmap(String key, Bitmap source, int size, boolean recycle) {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (source == null || source.isRecycled() || size <= 0) {
            return null;
        }
        try {
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            if (recycle) {
                source.recycle();
            }
            return keep(key, out);
        } catch (Throwable e) {
            Logger.exception(e);
            return null;
        }
    }
}
