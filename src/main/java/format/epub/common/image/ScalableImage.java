package format.epub.common.image;

import android.graphics.Bitmap;

import format.epub.paint.ZLPaintContext;

/**
 * An image that can be measured and decoded at a size fitting a given area.
 */
public interface ScalableImage
{
    /**
     * {width, height} of the image scaled into width x height, or null when it cannot be read.
     */
    int[] computeSize(int width, int height, ZLPaintContext.ScalingType scaling);

    Bitmap loadScaled(int width, int height, ZLPaintContext.ScalingType scaling);
}
