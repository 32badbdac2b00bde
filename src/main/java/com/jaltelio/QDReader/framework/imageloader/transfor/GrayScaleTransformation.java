/*
 * A Glide transformation that draws the loaded bitmap through a zero-saturation color filter into
 * a second bitmap of the same size and config, giving a gray copy. That target comes from Glide's
 * bitmap pool when one fits and is allocated otherwise. The result is wrapped with the same pool,
 * so the pool can take it back when it is released.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.android.internal.util.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayScaleTransformation implements Transformation<Bitmap>
{

    /**
     * Used both to fetch the target bitmap and to own the returned resource.
     */
    private BitmapPool bitmapPool;

    public GrayScaleTransformation(Context context)
    {
        this(Glide.get(context).getBitmapPool());
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public GrayScaleTransformation(BitmapPool bitmapPool)
    {
        this.bitmapPool = bitmapPool;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight)
    {
        Bitmap bitmap = resource.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config;
        // getConfig can return null for some bitmaps; ARGB_8888 is then used for both the pool
        // lookup and a fresh allocation.
        if (bitmap.getConfig() != null)
        {
            config = bitmap.getConfig();
        } else
        {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap grayBitmap = bitmapPool.get(width, height, config);
        if (grayBitmap == null)
        {
            try
            {
                grayBitmap = Bitmap.createBitmap(width, height, config);
            }
            catch (OutOfMemoryError error)
            {
                error.printStackTrace();
                // If the fallback allocation runs out of memory, the untouched color resource is
                // returned instead of failing the load.
                return resource;
            }
        }
        Canvas canvas = new Canvas(grayBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each output channel into the same weighted mix of the source's red,
        // green and blue, so all three come out equal.
        colorMatrix.setSaturation(0.0F);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The bitmap is drawn at the origin without scaling, so the output keeps the source size;
        // outWidth and outHeight are not used.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return BitmapResource.obtain(grayBitmap, bitmapPool);
    }

    @Override
    public String getId()
    {
        // The id is fixed because this transformation takes no parameters that could change its
        // output.
        return "GrayScaleTransformation()";
    }
}
