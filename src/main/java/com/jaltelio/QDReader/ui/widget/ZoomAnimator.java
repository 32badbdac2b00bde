/*
 * Zooms QDClipZoomImageView's matrix toward a target scale around a pivot. It reposts itself every
 * 16ms with a 7% step up or down, then corrects the overshoot exactly and clears isAutoScale.
 */
package com.jaltelio.QDReader.ui.widget;

class ZoomAnimator implements Runnable {
    /**
     * 控制缩放的速度
     */
    private final float BIGGER = 1.07f;
    private final float SMALLER = 0.93f;

    private float targetScale;
    private float pivotX;
    private float pivotY;
    private float step;

    final QDClipZoomImageView view;

    public ZoomAnimator(final QDClipZoomImageView imageView, float targetScale, float pivotX,
                        float pivotY) {
        view = imageView;
        this.targetScale = targetScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        // Equal scales pick SMALLER, so the first step shrinks the image and the final correction
        // scales it back.
        if (view.getScale() < this.targetScale) {
            step = BIGGER;
        } else {
            step = SMALLER;
        }
    }
    @Override
    public void run() {
        view.scaleMatrix.postScale(step, step, pivotX, pivotY);
        view.checkBorder();
        view.setImageMatrix(view.scaleMatrix);

        final float currentScale = view.getScale();
        if ((step > 1.0f && currentScale < targetScale)
                || (step < 1.0f && targetScale < currentScale)) {
            view.postDelayed(this, 16);
        } else {
            // E.g. going from 1.0 to 2.0, eleven steps reach about 2.105, so the correction is
            // 2/2.105, about 0.95.
            final float deltaScale = targetScale / currentScale;
            view.scaleMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
            view.checkBorder();
            view.setImageMatrix(view.scaleMatrix);
            view.isAutoScale = false;
        }
    }
}
