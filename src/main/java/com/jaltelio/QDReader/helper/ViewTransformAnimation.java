/*
 * Holds one fixed transform (alpha, scale, rotation, translation, pivot) per view as a
 * zero-duration Animation that keeps its result after it ends. getInstance caches one instance per
 * view in a weak map, and the instance holds its view weakly, so the cache does not keep views
 * alive. Each setter does nothing if the value is unchanged. When AnimationHelper reports no
 * active animations, the value is pushed to the view right away through ViewHelper; otherwise a
 * dirty bit is set and the view is queued in pendingViews. When the animation runs,
 * applyTransformation writes the stored alpha and a matrix built by applyMatrix into the
 * Transformation.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	public final static boolean IS_PRE_HONEYCOMB = Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;
	private final static WeakHashMap<View, ViewTransformAnimation> weakCache = new WeakHashMap<View, ViewTransformAnimation>();
	/**
	 * This is a strong map, unlike the cache: a queued view stays referenced until an entry is
	 * removed.
	 */
	private static final HashMap<View, ViewTransformAnimation> pendingViews = new HashMap<View, ViewTransformAnimation>();

	public static ViewTransformAnimation getInstance(View view) {
		ViewTransformAnimation anim = weakCache.get(view);
		if (anim == null) {
			anim = new ViewTransformAnimation(view);
			weakCache.put(view, anim);
		}

		return anim;
	}

	private final Camera camera = new Camera();

	private int dirtyFlags = 0;
	private final WeakReference<View> targetView;

	private float alpha = 1, scaleX = 1, scaleY = 1;
	private float translationX, translationY;
	private float rotationX, rotationY, rotationZ;

	private float pivotX, pivotY;
	private boolean hasPivot;

	private final RectF tempRectSrc = new RectF();
	private final RectF tempRectDst = new RectF();
	private final Matrix tempMatrix = new Matrix();

	private ViewTransformAnimation(View target) {
		super();
		// A zero duration with fill-after makes the transformation take effect at once and stay.
		this.setDuration(0);
		this.setFillAfter(true);

		targetView = new WeakReference<View>(target);
	}

	public void setAlpha(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			View target = this.targetView.get();

			if (!AnimationHelper.hasActiveAnimations()) {
				if (target != null) {
					ViewHelper.setAlpha(target, this.alpha);
				}
			} else {
				// Each setter marks its own bit: 0x200 for alpha here, 4 for scaleX and 8 for
				// scaleY.
				dirtyFlags |= 0x200;

				if (target != null && !pendingViews.containsKey(target)) {
					pendingViews.put(target, this);
				}
			}
		}
	}

	public void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			this.scaleX = scaleX;
			View target = this.targetView.get();

			if (!AnimationHelper.hasActiveAnimations()) {
				if (target != null) {
					ViewHelper.setScaleX(target, this.scaleX);
				}
			} else {
				dirtyFlags |= 4;

				if (target != null && !pendingViews.containsKey(target)) {
					pendingViews.put(target, this);
				}
			}
		}
	}

	public void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			this.scaleY = scaleY;
			View target = this.targetView.get();

			if (!AnimationHelper.hasActiveAnimations()) {
				if (target != null) {
					ViewHelper.setScaleY(target, this.scaleY);
				}
			} else {
				dirtyFlags |= 8;

				if (target != null && !pendingViews.containsKey(target)) {
					pendingViews.put(target, this);
				}
			}
		}
	}

	private void applyMatrix(Matrix transform, View target) {
		final float viewWidth = target.getWidth();
		final float viewHeight = target.getHeight();
		
		// When no pivot is set, the view's center is used.
		final float px = hasPivot ? pivotX : viewWidth / 2;
		final float py = hasPivot ? pivotY : viewHeight / 2;

		final float rx = this.rotationX;
		final float ry = this.rotationY;
		final float rz = this.rotationZ;

		if (rx != 0f || ry != 0f || rz != 0f) {
			camera.save();
			camera.rotateX(rx);
			camera.rotateY(ry);
			camera.rotateZ(-rz);
			camera.getMatrix(transform);
			camera.restore();

			// Camera rotation turns about the origin, so the matrix is moved so that the rotation
			// turns about the pivot instead.
			transform.preTranslate(-px, -py);
			transform.postTranslate(px, py);
		}

		final float sx = this.scaleX;
		final float sy = this.scaleY;
		if ((sx != 1f) || (sy != 1f)) {
			// After scaling about the origin, the shift keeps the pivot fixed. For a width of 100,
			// pivot 50 and sx 2, x=50 scales to 100, and the shift of -(50/100)*(200-100) = -50
			// brings it back to 50.
			transform.postScale(sx, sy);
			transform.postTranslate(-(px / viewWidth) * ((sx * viewWidth) - viewWidth),
					-(py / viewHeight) * ((sy * viewHeight) - viewHeight));
		}

		transform.postTranslate(translationX, translationY);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		View target = this.targetView.get();

		// If the view has been garbage-collected, the Transformation is left as it is.
		if (target != null) {
			transformation.setAlpha(this.alpha);
			this.applyMatrix(transformation.getMatrix(), target);
		}
	}
}
