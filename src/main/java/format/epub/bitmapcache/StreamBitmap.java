/*
 * Gives ScaledBitmap its pixels from an ImageSource stream that is reopened for every decode. Its
 * loadScaled returns a live bitmap directly. Otherwise it asks ImageCache to release the entry
 * stored under this image's id and falls back to ScaledBitmap's decode and scaling.
 */
package format.epub.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import format.epub.common.image.ImageSource;
import format.epub.paint.ZLPaintContext;

import java.io.IOException;
import java.io.InputStream;

final class StreamBitmap extends ScaledBitmap {

    private final ImageSource myImageData;

    StreamBitmap(ImageSource imageData) {
        myImageData = imageData;
    }

    @Override
    protected Bitmap decodeBitmap(BitmapFactory.Options options) {
        // decodeBitmap runs twice per load, first for bounds and then for pixels, so each call
        // opens its own stream and closes it in finally; a missing stream yields null.
        final InputStream stream = myImageData.getInputStream();
        if (stream == null) {
            return null;
        }
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(stream, new Rect(), options);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return bm;
    }

    @Override
    public synchronized Bitmap loadScaled(int width, int height, ZLPaintContext.ScalingType scaling) {
        // A live bitmap is returned whatever width, height or scaling is requested.
        final Bitmap bmp = bitmap;
        if (bmp == null || bmp.isRecycled()) {
            if (myImageData != null) {
                ImageCache.getInstance().removeImage(myImageData.getId());
            }
            return super.loadScaled(width, height, scaling);
        }
        return bmp;
    }
}
