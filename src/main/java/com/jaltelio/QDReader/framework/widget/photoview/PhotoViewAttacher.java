/*
 * Maps the ImageView's picture through three matrices: baseMatrix fits the drawable into the view,
 * zoomMatrix holds the user's zoom and pan in view coordinates, and drawMatrix is base followed by
 * zoom, given to the view. Each touch goes first to the pinch detector and to the tap/scroll
 * detector only when no pinch is in progress. Every gesture edits zoomMatrix and then calls apply,
 * which corrects the position and pushes drawMatrix. A change of the view's size calls update,
 * which refits and drops the zoom; nothing here refits on a new drawable.
 */
package com.jaltelio.QDReader.framework.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the user zoom an ImageView's picture with two fingers (from the fitted size up to the
 * view's maxScale when it is a SmoothPhotoView, else 3 times), pan it while zoomed, and
 * double-tap between fitted and twice its size. A single tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        if (imageView instanceof SmoothPhotoView) {
            ((SmoothPhotoView) imageView).attacher = this;
        }
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 (with a small margin for float drift) goes back to fitted;
                // otherwise it zooms to 2, or to maxScale if that is smaller, e.g. 1.5.
                float target = currentScale() > 1.01f ? 1f : Math.min(2f, maxScale());
                // Scales by the ratio around the tap point, so the tapped spot stays under the
                // finger; from 1 to 2 the factor is 2.
                zoomMatrix.postScale(target / currentScale(), target / currentScale(), e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distances as previous minus current position, so they are
                // negated to move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the result to 1..maxScale; at scale 2.8 with factor 1.2 and max 3, 3.36
                // becomes 3, so the matrix is scaled by 3 / 2.8.
                float target = Math.max(1f, Math.min(maxScale(), scale * detector.getScaleFactor()));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    private float maxScale() {
        return imageView instanceof SmoothPhotoView ? ((SmoothPhotoView) imageView).getMaxScale() : 3f;
    }

    private float currentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix holds only uniform scaling and translation, so its x scale is the zoom
        // factor, with 1 meaning fitted.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the picture into the view, centred, and forgets any zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        baseMatrix.reset();
        zoomMatrix.reset();
        // With no drawable, a drawable of no intrinsic size or a view not yet laid out, baseMatrix
        // stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * Keeps a zoomed picture covering the view edge to edge where it is larger than the view,
     * and centred where it is smaller.
     */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Gives the picture's rectangle on screen as it would be drawn now.
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            if (rect.width() <= w) {
                // A picture no wider than the view is centred: 600 wide at left 100 in a 1000 view
                // moves by 200 - 100 = 100; a wider one is pulled back so no gap shows at either
                // edge.
                dx = (w - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction also goes into zoomMatrix so it persists into the next gesture, and
            // into drawMatrix so this frame matches without recombining.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pinch detector sees every event; the other detector is kept out during a pinch so
        // two-finger moves are not taken as scrolls or taps.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every touch means the view's own onTouchEvent does not run, and the rest of
        // each gesture keeps coming here.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height refits; a move of the same size keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
