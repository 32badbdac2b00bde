/*
 * Renders a view at its current layout size into an ARGB bitmap, writes it as PNG to the given
 * path, and frees the bitmap before returning.
 */
package com.jaltelio.QDReader.core.format;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a view into a PNG file. */
public class ViewCapture {

    private ViewCapture() {
    }

    /** False when the view has no size yet or the file cannot be written. */
    public static boolean saveViewToFile(View view, String path) {
        // A view that has not been laid out has zero width or height, and createBitmap throws for
        // those sizes.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 is ignored; the result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            // Recycled here on every path, since the bitmap never leaves this method.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
