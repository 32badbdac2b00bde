package com.jaltelio.QDReader.framework.core.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's in-memory bitmap cache, by key, holding up to an eighth of the heap and dropping the
 * least recently used bitmaps first. A recycled bitmap is never handed out.
 */
public class BitmapCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Null when there is no usable bitmap under the key.
     */
    public static Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = CACHE.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            CACHE.remove(key);
            return null;
        }
        return bitmap;
    }

    /**
     * A null key or bitmap is ignored.
     */
    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    public static void remove(String key) {
        if (key != null) {
            CACHE.remove(key);
        }
    }
}
