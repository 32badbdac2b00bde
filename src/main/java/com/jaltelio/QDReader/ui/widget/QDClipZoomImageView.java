/*
 * Keeps one image Matrix for a zoomable picture under the avatar clip frame. onGlobalLayout fits
 * each new bitmap once, making initScale the smallest scale that covers the square. Pinches, drags
 * and double-tap animations then change scaleMatrix, and pinches and drags pass through
 * checkBorder before setImageMatrix. clip() renders the view and crops out the square, so it
 * returns what the user currently sees inside the frame.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Image under the clip frame of QDClipImageLayout: it can be dragged, pinched and double-tapped,
 * and always covers the square frame that lies horizontalPadding inside its left and right edges.
 */
public class QDClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Upper limit for pinches; the lower limit is initScale.
     */
    private static final float SCALE_MAX = 4.0f;
    private static final float SCALE_MID = 2.0f;

    /**
     * Package-visible like isAutoScale, and the only matrix this class passes to setImageMatrix.
     */
    final Matrix scaleMatrix = new Matrix();
    /** True while a ZoomAnimator runs; gestures then leave the matrix alone. */
    boolean isAutoScale;

    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    private float initScale = 1.0f;
    private boolean needsFit = true;
    private int horizontalPadding;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public QDClipZoomImageView(Context context) {
        this(context, null);
    }

    public QDClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAutoScale) {
                    return true;
                }
                // Toggles between the middle zoom and the fitted scale, around the tap point.
                float target = getScale() < SCALE_MID ? SCALE_MID : initScale;
                // Set before posting, so drags and pinches stop touching the matrix at once.
                isAutoScale = true;
                post(new ZoomAnimator(QDClipZoomImageView.this, target, e.getX(), e.getY()));
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * A new image is fitted again at the next layout.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        needsFit = true;
        // requestLayout leads to a global layout callback, where the fit happens.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Scales the image so that its shorter side fills the clip square, and centres it.
     */
    @Override
    public void onGlobalLayout() {
        Drawable d = getDrawable();
        // Returns without clearing needsFit, so the fit is retried at a later layout.
        if (!needsFit || d == null || getWidth() == 0) {
            return;
        }
        // Cleared before the size checks, so a drawable without size, or padding of half the width
        // or more, is not retried until a new bitmap arrives.
        needsFit = false;
        int side = getWidth() - 2 * horizontalPadding;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || side <= 0) {
            return;
        }
        // E.g. width 1080, padding 90: side 900; a 600 by 400 image gives max(1.5, 2.25) = 2.25,
        // so its height fills the square and its width, 1350, overhangs.
        initScale = Math.max(side * 1.0f / dw, side * 1.0f / dh);
        scaleMatrix.reset();
        scaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        // The image is first centred at natural size, then scaled about the view centre, which
        // keeps it centred.
        scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(scaleMatrix);
    }

    public final float getScale() {
        scaleMatrix.getValues(matrixValues);
        // Reads the x scale only, which holds while the matrix carries only uniform scales and
        // translations.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null || isAutoScale) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Keeps the scale within initScale..SCALE_MAX.
        if (scale * factor < initScale) {
            factor = initScale / scale;
        } else if (scale * factor > SCALE_MAX) {
            // E.g. scale 3.5 and factor 1.5 would give 5.25, so factor becomes 4 / 3.5, about
            // 1.14.
            factor = SCALE_MAX / scale;
        }
        scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Clamped before setImageMatrix, so a frame left uncovered is never shown.
        checkBorder();
        setImageMatrix(scaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Fed every event the double-tap detector does not consume; its return value is ignored.
        scaleGestureDetector.onTouchEvent(event);
        // Drags follow the average of the pointers; a change in pointer count restarts the drag.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // E.g. one finger at x 100 and a second lands at 300: the average jumps to 200, and
        // reseeding here keeps the image still.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null && !isAutoScale) {
                    scaleMatrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(scaleMatrix);
                }
                // Updated even while animating, so a drag resumes from the current finger
                // position.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Moves the image back so that it covers the clip square on every side.
     */
    void checkBorder() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        scaleMatrix.mapRect(rect);
        int width = getWidth();
        int height = getHeight();
        int side = width - 2 * horizontalPadding;
        // E.g. a 1080 by 1600 view with padding 90: the square spans x 90 to 990 and y 350 to
        // 1250.
        float left = horizontalPadding;
        float top = (height - side) / 2f;
        float right = left + side;
        float bottom = top + side;
        float dx = 0;
        float dy = 0;
        // A gap on the left is closed first; the right side is checked only when the left is
        // covered.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        // Changes only the matrix; callers apply it with setImageMatrix.
        scaleMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the part of the image inside the clip square, at view resolution.
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = getWidth() - 2 * horizontalPadding;
        // With the sizes above, this crops 900 by 900 from x 90, y 350 of the full-view render.
        return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
