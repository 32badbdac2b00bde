package com.jaltelio.QDReader.framework.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Decoding, rotating and tinting of image files and bitmaps.
 */
public class BitmapUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that still covers width x height;
     * null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * The file decoded and, when still larger, scaled down to fit within maxWidth x maxHeight
     * keeping its proportions.
     */
    public static Bitmap compressFileToBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeSampledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The clockwise rotation, in degrees, that the file's EXIF orientation asks for; 0 when none.
     */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A rotated copy of the bitmap, cached under key when the key is not empty.
     */
    public static Bitmap rotateBitmap(String key, Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (key != null && key.length() > 0) {
            BitmapCache.put(key, rotated);
        }
        return rotated;
    }

    /**
     * A new bitmap: the source with the (translucent) color drawn over it.
     */
    public static Bitmap applyColorOverlay(Bitmap source, int color) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(color);
        return out;
    }

    public static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
