package com.jaltelio.QDReader.readerengine.view.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.View;

import com.jaltelio.QDReader.component.entity.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a page being turned over from a corner. The corner (always on the right edge, top or
 * bottom by where the touch started) is dragged to the touch point; the page folds along the
 * perpendicular bisector of corner and touch. The part of the front page beyond the fold uncovers
 * the back bitmap (the page under it) and lies mirrored over the front as the page's back side.
 */
public class FlipView extends View {
    private static final int SHADOW_WIDTH = 24;

    private final int pageWidth;
    private final int pageHeight;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private int bgColor = 0xFFFFFFFF;
    /** Whether a turn is shown; otherwise the front page is drawn flat. */
    private boolean existPage;

    private float cornerX;
    private float cornerY;
    private float touchX;
    private float touchY;

    /** A text selection is being made: the page is drawn flat until it is stopped. */
    private boolean selecting;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint();

    public FlipView(Context context, int pageWidth, int pageHeight) {
        super(context);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        reset();
    }

    public void setBitmaps(Bitmap front, Bitmap back) {
        this.frontBitmap = front;
        this.backBitmap = back;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setExistPage(boolean existPage) {
        this.existPage = existPage;
    }

    /**
     * Picks the corner for a gesture that starts at (x, y): the bottom right corner below the middle
     * of the page, the top right one above it.
     */
    public void setStartPoint(float x, float y) {
        cornerX = pageWidth;
        cornerY = y < pageHeight / 2f ? 0 : pageHeight;
        touchX = x;
        touchY = y;
    }

    public void moveTo(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The corner has been dragged more than a quarter page: a release completes the turn.
     */
    public boolean hasFlipTarget() {
        return cornerX - touchX > pageWidth / 4f;
    }

    /**
     * Distance from the touch point to where the turn ends: past the left edge when turning
     * forward, back at the corner (the page lying flat) when turning backward.
     */
    public int[] computeFlipDelta(boolean forward) {
        int dx = forward ? (int) -(pageWidth + touchX) : (int) (cornerX - touchX);
        return new int[] {dx, (int) (edgeY() - touchY)};
    }

    /**
     * Distance to the corner (back) or past the left edge (not back).
     */
    public int[] computeCancelDelta(boolean back) {
        int dx = back ? (int) (cornerX - touchX) : (int) -(pageWidth + touchX);
        return new int[] {dx, (int) (edgeY() - touchY)};
    }

    /** Just inside the corner's edge, so the fold never degenerates. */
    private float edgeY() {
        return cornerY > 0 ? pageHeight - 0.09f : 0.09f;
    }

    /**
     * The page lies flat: the touch point is on the corner.
     */
    public void reset() {
        cornerX = pageWidth;
        cornerY = pageHeight;
        touchX = cornerX;
        touchY = cornerY;
    }

    /**
     * The selection itself is drawn into the front bitmap; these redraw it flat.
     */
    public void startSelection(float x, float y, Bookmark bookmark) {
        this.selecting = true;
        invalidate();
    }

    public void stopDrag() {
        this.selecting = false;
        invalidate();
    }

    public void release() {
        frontBitmap = null;
        backBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frontBitmap == null || frontBitmap.isRecycled()) {
            return;
        }
        float dx = cornerX - touchX;
        float dy = cornerY - touchY;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (!existPage || selecting || len < 1f) {
            canvas.drawBitmap(frontBitmap, 0, 0, paint);
            return;
        }
        // Unit normal of the fold, pointing to the corner, and the fold's middle point.
        float nx = dx / len;
        float ny = dy / len;
        float mx = (touchX + cornerX) / 2f;
        float my = (touchY + cornerY) / 2f;

        List<PointF> page = new ArrayList<PointF>();
        page.add(new PointF(0, 0));
        page.add(new PointF(pageWidth, 0));
        page.add(new PointF(pageWidth, pageHeight));
        page.add(new PointF(0, pageHeight));
        List<PointF> flap = clip(page, mx, my, nx, ny, true);
        List<PointF> rest = clip(page, mx, my, nx, ny, false);

        // The front page up to the fold.
        canvas.save();
        canvas.clipPath(toPath(rest));
        canvas.drawBitmap(frontBitmap, 0, 0, paint);
        canvas.restore();

        // The page under it, uncovered beyond the fold, shaded along the fold.
        canvas.save();
        canvas.clipPath(toPath(flap));
        if (backBitmap != null && !backBitmap.isRecycled()) {
            canvas.drawBitmap(backBitmap, 0, 0, paint);
        } else {
            canvas.drawColor(bgColor);
        }
        drawShadow(canvas, mx, my, nx, ny);
        canvas.restore();

        // The back side of the folded part: the flap mirrored over the fold, in the page colour
        // with the print showing through faintly.
        Matrix mirror = new Matrix();
        float d = 2 * (mx * nx + my * ny);
        mirror.setValues(new float[] {1 - 2 * nx * nx, -2 * nx * ny, d * nx,
                -2 * nx * ny, 1 - 2 * ny * ny, d * ny, 0, 0, 1});
        Path back = toPath(flap);
        back.transform(mirror);
        canvas.save();
        canvas.clipPath(back);
        canvas.drawColor(bgColor);
        paint.setAlpha(40);
        canvas.drawBitmap(frontBitmap, mirror, paint);
        paint.setAlpha(255);
        drawShadow(canvas, mx, my, -nx, -ny);
        canvas.restore();
    }

    private void drawShadow(Canvas canvas, float mx, float my, float nx, float ny) {
        shadowPaint.setShader(new LinearGradient(mx, my, mx + nx * SHADOW_WIDTH, my + ny * SHADOW_WIDTH,
                0x55000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawPaint(shadowPaint);
    }

    /**
     * The part of a convex polygon on one side of the line through (mx, my) with normal (nx, ny):
     * the normal's side when flapSide, else the other.
     */
    private static List<PointF> clip(List<PointF> polygon, float mx, float my, float nx, float ny, boolean flapSide) {
        List<PointF> out = new ArrayList<PointF>();
        int n = polygon.size();
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            float da = side(a, mx, my, nx, ny, flapSide);
            float db = side(b, mx, my, nx, ny, flapSide);
            if (da >= 0) {
                out.add(a);
            }
            if ((da >= 0) != (db >= 0)) {
                float t = da / (da - db);
                out.add(new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t));
            }
        }
        return out;
    }

    private static float side(PointF p, float mx, float my, float nx, float ny, boolean flapSide) {
        float s = (p.x - mx) * nx + (p.y - my) * ny;
        return flapSide ? s : -s;
    }

    private static Path toPath(List<PointF> polygon) {
        Path path = new Path();
        for (int i = 0; i < polygon.size(); i++) {
            PointF p = polygon.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }
}
