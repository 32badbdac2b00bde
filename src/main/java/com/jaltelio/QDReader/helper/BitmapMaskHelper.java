/*
 * Turns a bitmap into a copy with rounded corners, either on all four corners or on the two
 * corners of one edge. applyMask paints an opaque black mask shape onto a transparent ARGB_8888
 * canvas using one of the draw*Mask helpers. It then draws the source over the mask with SRC_IN,
 * so only source pixels under the mask survive. The helpers share that canvas and anti-aliased
 * paint and must draw before the xfermode is set, because they paint the mask itself. On an
 * OutOfMemoryError or any Exception, the source bitmap is returned as it was passed in.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class BitmapMaskHelper {
    public BitmapMaskHelper() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns a new bitmap the size of src, or src itself if creating or drawing fails.
     * roundCorner is the corner radius in pixels, and any maskStyle not listed below falls through
     * to the all-corners mask.
     */
    public static Bitmap applyMask(int maskStyle, Bitmap src, int roundCorner) {
        Bitmap outputBmp = src;
        try {
            int w = src.getWidth();  //通过位图获取宽高
            int h = src.getHeight();
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);  //使用Canvas讲mask部分作为画布
            // Starts from fully transparent pixels, so everything outside the mask shape stays
            // transparent after SRC_IN.
            canvas.drawARGB(0, 0, 0, 0);

            // SRC_IN uses only the mask's alpha, and opaque black lets the source show at full
            // strength inside the shape.
            final int color = 0xff000000;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            // Each of the four listed values rounds only one edge: 547120 rounds the two top
            // corners and leaves the bottom ones square, 647120 the left, 747120 the right and
            // 847120 the bottom.
            if (547120 == maskStyle) {
                drawTopMask(canvas, paint, roundCorner, w, h);
            } else if (647120 == maskStyle) {
                drawLeftMask(canvas, paint, roundCorner, w, h);
            } else if (747120 == maskStyle) {
                drawRightMask(canvas, paint, roundCorner, w, h);
            } else if (847120 == maskStyle) {
                drawBottomMask(canvas, paint, roundCorner, w, h);
            } else {
                drawFullMask(canvas, paint, roundCorner, w, h);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   //设置如下模式的时候，只有当bitmap和mask都不为透明像素的时候，才绘制bitmap
            final Rect bounds = new Rect(0, 0, w, h);
            // The same rectangle is used as source and destination, so the bitmap is copied 1:1
            // without scaling.
            canvas.drawBitmap(src, bounds, bounds, paint);
            // Assigned only after every draw has succeeded, so a failure partway through still
            // returns the untouched source.
            outputBmp = output;
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        } catch (Exception e) {
            Logger.exception(e);
        }

        return outputBmp;
    }

    /**
     * Rounds the two left corners. A rounded rect 2r wide covers the left edge, and a plain
     * rectangle fills from x=r to the right. With w=100 and r=10, the round part spans 0–20 and
     * the square part 10–100; their overlap hides the rounded rect's own right-hand corners.
     */
    private static void drawLeftMask(Canvas canvas, Paint paint, int roundCorner, int w, int h) {
        final Rect rect = new Rect(roundCorner, 0, w, h);
        final RectF rectF = new RectF(0, 0, roundCorner * 2, h);
        canvas.drawRect(rect, paint);
        canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);  //这里请注意，当bitmap为长方形，而mask为圆形时的边界裁剪处理，这里直接用绘制长方形的方式来处理。
    }

    /**
     * Mirror of the left mask: the square part ends at w−r and the rounded part covers the last 2r
     * pixels. For example, w=100 and r=10 give 0–90 and 80–100.
     */
    private static void drawRightMask(Canvas canvas, Paint paint, int roundCorner, int w, int h) {
        final Rect rect = new Rect(0, 0, w - roundCorner, h);
        final RectF rectF = new RectF(w - roundCorner * 2, 0, w, h);
        canvas.drawRect(rect, paint);
        canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);  //这里请注意，当bitmap为长方形，而mask为圆形时的边界裁剪处理，这里直接用绘制长方形的方式来处理。
    }

    /**
     * Rounds the two top corners: the plain rectangle starts at y=r and hides the lower corners of
     * the 2r-tall rounded rect across the top.
     */
    private static void drawTopMask(Canvas canvas, Paint paint, int roundCorner, int w, int h) {
        final Rect rect = new Rect(0, roundCorner, w, h);
        final RectF rectF = new RectF(0, 0, w, roundCorner * 2);
        canvas.drawRect(rect, paint);
        canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);  //这里请注意，当bitmap为长方形，而mask为圆形时的边界裁剪处理，这里直接用绘制长方形的方式来处理。
    }

    /**
     * Rounds the two bottom corners, with the square part running from 0 to h−r and the rounded
     * part from h−2r to h.
     */
    private static void drawBottomMask(Canvas canvas, Paint paint, int roundCorner, int w, int h) {
        final Rect rect = new Rect(0, 0, w, h - roundCorner);
        final RectF rectF = new RectF(0, h - roundCorner * 2, w, h);
        canvas.drawRect(rect, paint);
        canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);  //这里请注意，当bitmap为长方形，而mask为圆形时的边界裁剪处理，这里直接用绘制长方形的方式来处理。
    }

    /**
     * Rounds all four corners with one rounded rect over the whole bitmap; r=0 yields a plain
     * rectangle.
     */
    private static void drawFullMask(Canvas canvas, Paint paint, int roundCorner, int w, int h) {
        final RectF rectF = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rectF, roundCorner, roundCorner, paint);
    }
}
