/*
 * A Glide bitmap transformation that rotates the decoded image by an angle fixed at construction.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation
{

    private float rotationDegrees = 0.0F;

    public RotateTransformation(Context context, float degrees)
    {
        super(context);
        rotationDegrees = degrees;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // createBitmap sizes the result to the rotated image's bounding box, so 90 degrees turns a
        // 200x100 bitmap into 100x200; filtering smooths angles that are not multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public String getId()
    {
        // The angle is part of the id, so results for different angles get separate cache keys; 90
        // gives "RotateTransformation(90.0)".
        return (new StringBuilder()).append("RotateTransformation(").append(rotationDegrees).append(")").toString();
    }
}
