/*
 * Works out display sizes for a single book image, and lazily decodes and scales it, from bytes
 * that a subclass supplies through decodeBitmap. The source dimensions are read once from the
 * image header and kept in srcWidth/srcHeight. Both computeSize, which only does the size
 * arithmetic, and loadScaled, which decodes with a sample size and then resizes, use them and
 * apply the same ScalingType rules. loadScaled keeps one bitmap and remembers the box and scaling
 * it was built for, so a repeat call with the same arguments skips decoding. recycle frees that
 * bitmap and forgets those arguments.
 */
package format.epub.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextPaint;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.epubengine.layout.LayoutSettings;

import format.epub.common.image.ScalableImage;
import format.epub.common.utils.FontUtils;
import format.epub.paint.ZLPaintContext;

public abstract class ScaledBitmap implements ScalableImage {

    /**
     * The last bitmap built by loadScaled, or null; subclasses read it directly.
     */
    protected Bitmap bitmap;
    /**
     * The box and scaling the current bitmap was built for. -1 means none, so the next loadScaled
     * decodes.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private ZLPaintContext.ScalingType cachedScaling = ZLPaintContext.ScalingType.OriginalSize;

    protected ScaledBitmap() {
    }

    /**
     * Source size from the image header. It stays 0 until first read, after which neither method
     * reads the header again.
     */
    private int srcWidth;
    private int srcHeight;


    /**
     * Returns {width, height} for the image inside a box of width by height, using only the header
     * size and never decoding pixels.
     */
    public synchronized int[] computeSize(int width, int height, ZLPaintContext.ScalingType scaling) {
        // A zero box makes no sense for any mode but OriginalSize, which ignores the box, so null
        // is returned.
        if (scaling != ZLPaintContext.ScalingType.OriginalSize && (width == 0 || height == 0)) {
            return null;
        }

        int[] size = new int[2];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int srcWidth = this.srcWidth;
            int srcHeight = this.srcHeight;
            // A non-positive width means the header is unread. Decoding with inJustDecodeBounds
            // fills only outWidth/outHeight; if that fails, the width stays non-positive and the
            // next call tries again.
            if (srcWidth <= 0) {
                options.inJustDecodeBounds = true;
                decodeBitmap(options);
                srcWidth = options.outWidth;
                srcHeight = options.outHeight;
                this.srcWidth = srcWidth;
                this.srcHeight = srcHeight;
            }
            options.inJustDecodeBounds = false;

            // Only IntegerCoefficient subsamples. The loop finds the first factor at which the
            // image fits, then steps back one, so the later resize only shrinks. Example: a
            // 1000x800 source in a 300x300 box overflows at factors 1, 2 and 3 and fits at 4, so
            // sampleSize is 3. An image that already fits ends at 0.
            int sampleSize = 1;
            if (scaling == ZLPaintContext.ScalingType.IntegerCoefficient) {
                while (srcHeight > height * sampleSize || srcWidth > width * sampleSize) {
                    ++sampleSize;
                }
                sampleSize--;
            }
            options.inSampleSize = sampleSize;
            // The loop gives 0 for an image that already fits; clamping to 1 keeps the divisions
            // below valid.
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            // The working size after subsampling, which every mode but OriginalSize starts from;
            // 1000x800 at factor 3 gives 333x266.
            int newWidth = srcWidth / sampleSize;
            int newHeight = srcHeight / sampleSize;
            switch (scaling) {
                case OriginalSize:
                    newWidth = srcWidth;
                    newHeight = srcHeight;
                    break;
                // The width is pinned to the box and the height scaled by the same ratio: 200x100
                // at width 300 becomes 300x150. The positive check avoids dividing by zero.
                case SCALEWIDTH:
                    if (newWidth > 0 && newHeight > 0) {
                        newHeight = (int) (((float) width / newWidth) * newHeight);
                        newWidth = width;
                    }
                    break;
                // Mirror of SCALEWIDTH, with the height pinned to the box.
                case SCALEHEIGHT:
                    if (newWidth > 0 && newHeight > 0) {
                        newWidth = (int) (((float) height / newHeight) * newWidth);
                        newHeight = height;
                    }
                    break;
                // Stretches to the box exactly, ignoring the aspect ratio.
                case SCALEWH:
                    if (newWidth > 0 && newHeight > 0) {
                        newWidth = width;
                        newHeight = height;
                    }
                    break;
                // Fits inside the box while keeping the aspect ratio. With orientation 0 it tries
                // full width first and switches to full height if the height would overflow;
                // otherwise it tries height first. Example with orientation 0: 400x800 in 300x400
                // would be 600 tall at full width, too tall, so the width becomes 400 / 800 * 400
                // = 200, giving 200x400.
                case FULLSCREEN:
                    if (newWidth > 0 && newHeight > 0) {
                        if (ScreenUtil.getScreenOrientation() == 0) {
                            int h = scaleDirect(width, (float) newWidth, (float) newHeight);
                            if (h > height) {
                                h = scaleInverse(height, (float) newWidth, (float) newHeight);
                                newWidth = h;
                                newHeight = height;
                            } else {
                                newWidth = width;
                                newHeight = h;
                            }
                        } else {
                            int w = scaleInverse(height, (float) newWidth, (float) newHeight);
                            if (w > width) {
                                w = scaleDirect(width, (float) newWidth, (float) newHeight);
                                newHeight = w;
                                newWidth = width;
                            } else {
                                newWidth = w;
                                newHeight = height;
                            }
                        }
                    }
                    break;

                case FitMaximum: {
                    if (newWidth <= 0 || newHeight <= 0) {
                        break;
                    }
                    // Left unchanged when one side already matches the box or the whole image
                    // fits, so FitMaximum only shrinks.
                    if (newWidth == width || newHeight == height) {
                        break;
                    }
                    if (newWidth <= width && newHeight <= height) {
                        break;
                    }
                    // Aspect ratios are compared by cross-multiplication; when the image is
                    // relatively wider than the box, the width limits. Example: 1000x500 in
                    // 400x400 gives 400000 > 200000, so the result is 400x200. Math.max keeps a
                    // very thin image at least one pixel.
                    if (newWidth * height > newHeight * width) {
                        newHeight = Math.max(1, newHeight * width / newWidth);
                        newWidth = width;
                    } else {
                        newWidth = Math.max(1, newWidth * height / newHeight);
                        newHeight = height;
                    }
                    break;
                }
                // Shrinks to fit like FitMaximum; an image that already fits is widened so it is at
                // least one CJK character wide at the current layout text size, keeping the aspect
                // ratio, as loadScaled does.
                case IntegerCoefficient: {
                    // The sizes here are already divided by sampleSize, so the earlier 333x266 in
                    // a 300x300 box becomes 300x239.
                    if (newWidth > 0 && newHeight > 0 && (newWidth > width || newHeight > height)) {
                        if (newWidth * height > newHeight * width) {
                            newHeight = Math.max(1, newHeight * width / newWidth);
                            newWidth = width;
                        } else {
                            newWidth = Math.max(1, newWidth * height / newHeight);
                            newHeight = height;
                        }
                    } else {
                        // The minimum width is one measured CJK character at the layout text size;
                        // with a 40-pixel character, a 20x30 image becomes 40x60.
                        TextPaint textPaint = new TextPaint();
                        textPaint.setTextSize(LayoutSettings.getLayoutSetting());
                        int fontSize = (int) FontUtils.measureCharWidth('中', textPaint);
                        if (newWidth < fontSize) {
                            newHeight = (int) (((float) fontSize / newWidth) * newHeight);
                            newWidth = fontSize;
                        }
                    }
                    break;
                }

                // Same arithmetic as SCALEWIDTH: full box width, with the height following the
                // aspect ratio even past the box height.
                case FILLSCREEN:
                    if (newWidth > 0 && newHeight > 0) {
                        newHeight = (int) (((float) width / newWidth) * newHeight);
                        newWidth = width;
                    }
                    break;

                default:
                    break;
            }

            size[0] = newWidth;
            size[1] = newHeight;
            return size;
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.e("OutOfMemoryError", "" + e);
        }
        return size;
    }

    /**
     * Gives the second dimension when the first is set to width: width / textRegionWidth *
     * textAreaWidth. Callers pass the image width then height, so (300, 400, 800) gives 600.
     */
    private static int scaleDirect(int width, float textRegionWidth, float textAreaWidth) {
        return (int) (width / textRegionWidth * textAreaWidth);
    }

    /**
     * Inverse of scaleDirect, giving the first dimension when the second is set to width; (400,
     * 400, 800) gives 200.
     */
    private static int scaleInverse(int width, float textRegionWidth, float textAreaWidth) {
        return (int) (width / textAreaWidth * textRegionWidth);
    }

    /**
     * @param: width 可适应的最大宽
     * @param: height 可适应的最大高
     */
    public synchronized Bitmap loadScaled(int width, int height, ZLPaintContext.ScalingType scaling) {
        // Same zero-box rule as computeSize; returns null without touching the stored bitmap.
        if (scaling != ZLPaintContext.ScalingType.OriginalSize && (width == 0 || height == 0)) {
            return null;
        }

        // Decodes only when the arguments differ from those the stored bitmap was built for;
        // otherwise the stored bitmap is returned.
        if (width != cachedWidth || height != cachedHeight || scaling != cachedScaling) {
            // The old bitmap is recycled before decoding, so a failed decode leaves null rather
            // than the previous image.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            try {
                //采用Options解码Bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                int srcWidth = this.srcWidth;
                int srcHeight = this.srcHeight;
                if (srcWidth <= 0) {
                    options.inJustDecodeBounds = true;
                    decodeBitmap(options);
                    srcWidth = options.outWidth;
                    srcHeight = options.outHeight;
                    this.srcWidth = srcWidth;
                    this.srcHeight = srcHeight;
                }
                options.inJustDecodeBounds = false;

                // Same sample-size search as computeSize. Here a result of 0 goes to BitmapFactory
                // unchanged, and BitmapFactory treats values below 1 as 1.
                int sampleSize = 1;
                if (scaling == ZLPaintContext.ScalingType.IntegerCoefficient) {
                    while (srcHeight > height * sampleSize || srcWidth > width * sampleSize) {
                        ++sampleSize;
                    }
                    sampleSize--;
                }
                options.inSampleSize = sampleSize;
                options.inInputShareable = true;
                options.inPurgeable = true;
                // The second decode reads the pixels at the chosen sample size; the subclass may
                // return null.
                bitmap = decodeBitmap(options);
                // The remembered arguments are set only at the end of this block, so a null or
                // recycled result makes the next call decode again.
                if (bitmap != null && !bitmap.isRecycled()) {

                    switch (scaling) {
                        // Scales both axes by width / srcW, so 200x100 at width 300 is scaled by
                        // 1.5 to 300x150. A null result keeps the unscaled bitmap.
                        case SCALEWIDTH: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0) {
                                float scale = width / (float) srcW;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, srcW, srcH, matrix, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            }
                            break;
                        }

                        // As SCALEWIDTH, with the factor taken from the height.
                        case SCALEHEIGHT: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0) {
                                float scale = height / (float) srcH;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, srcW, srcH, matrix, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            }
                            break;
                        }

                        // Resized to exactly width by height, without keeping the aspect ratio.
                        case SCALEWH: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0) {
                                Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            }
                            break;
                        }

                        // The target is chosen as in computeSize's FULLSCREEN, but only scaleW
                        // drives the matrix, so the height follows from that same factor.
                        case FULLSCREEN: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0) {
                                int scaleW;
                                int scaleH;
                                if (ScreenUtil.getScreenOrientation() == 0) {
                                    int h = scaleDirect(width, (float) srcW, (float) srcH);
                                    if (h > height) {
                                        h = scaleInverse(height, (float) srcW, (float) srcH);
                                        scaleW = h;
                                        scaleH = height;
                                    } else {
                                        scaleW = width;
                                        scaleH = h;
                                    }
                                } else {
                                    int w = scaleInverse(height, (float) srcW, (float) srcH);
                                    if (w > width) {
                                        w = scaleDirect(width, (float) srcW, (float) srcH);
                                        scaleH = w;
                                        scaleW = width;
                                    } else {
                                        scaleW = w;
                                        scaleH = height;
                                    }
                                }

                                float scale = scaleW / (float) srcW;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, srcW, srcH, matrix, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            }
                            break;
                        }

                        // The same rules as computeSize's FitMaximum, applied to the decoded
                        // bitmap's size.
                        case FitMaximum: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW <= 0 || srcH <= 0) {
                                break;
                            }
                            if (srcW == width || srcH == height) {
                                break;
                            }
                            if (srcW <= width && srcH <= height) {
                                break;
                            }
                            int dstw;
                            int dsth;
                            if (srcW * height > srcH * width) {
                                dsth = srcH * width / srcW;
                                dsth = Math.max(1, dsth);
                                dstw = width;
                            } else {
                                dstw = srcW * height / srcH;
                                dstw = Math.max(1, dstw);
                                dsth = height;
                            }
                            Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, dstw, dsth, true);
                            if (dstbmp != null) {
                                bitmap = dstbmp;
                            }
                            break;
                        }

                        // The decoded bitmap is already reduced by sampleSize. This step finishes
                        // shrinking it to the box or widens a small image to one CJK character.
                        case IntegerCoefficient: {
                            int srcW = bitmap.getWidth();
                            int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0 && (srcW > width || srcH > height)) {
                                int dstw;
                                int dsth;
                                if (srcW * height > srcH * width) {
                                    dsth = srcH * width / srcW;
                                    dsth = Math.max(1, dsth);
                                    dstw = width;
                                } else {
                                    dstw = srcW * height / srcH;
                                    dstw = Math.max(1, dstw);
                                    dsth = height;
                                }
                                Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, dstw, dsth, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            } else {
                                TextPaint textPaint = new TextPaint();
                                textPaint.setTextSize(LayoutSettings.getLayoutSetting());
                                int fontSize = (int) FontUtils.measureCharWidth('中', textPaint);
                                if (srcW < fontSize) {
                                    int dstw = fontSize;
                                    int dsth = (int) (((float) fontSize / srcW) * srcH);
                                    Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, dstw, dsth, true);
                                    if (dstbmp != null) {
                                        bitmap = dstbmp;
                                    }
                                }
                            }
                            break;
                        }

                        // The same uniform scaling to the box width as SCALEWIDTH.
                        case FILLSCREEN: {
                            final int srcW = bitmap.getWidth();
                            final int srcH = bitmap.getHeight();
                            if (srcW > 0 && srcH > 0) {
                                float scale = width / (float) srcW;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, srcW, srcH, matrix, true);
                                if (dstbmp != null) {
                                    bitmap = dstbmp;
                                }
                            }
                            break;
                        }

                        default:
                            break;
                    }

                    cachedWidth = width;
                    cachedHeight = height;
                    cachedScaling = scaling;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                Logger.e("OutOfMemoryError", "" + e);
            }
        }

        return bitmap;
    }

    /**
     * Frees the pixels and clears the remembered arguments so the next loadScaled decodes again;
     * the header size is kept. Nothing happens without a live bitmap.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            cachedWidth = -1;
            cachedHeight = -1;
            cachedScaling = ZLPaintContext.ScalingType.OriginalSize;
        }
    }

    /**
     * Decodes the subclass's source with the given options. It is called once with
     * inJustDecodeBounds set, where only the out fields matter, and once for the pixels; null
     * means no image.
     */
    protected abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    public static void clearStatic() {
    }
}
