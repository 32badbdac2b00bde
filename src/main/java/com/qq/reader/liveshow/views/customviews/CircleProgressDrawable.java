/*
 * Drawable that paints a filled disc in the background colour and, over it, a pie slice whose
 * sweep is progress times 360 degrees. The slice starts at the top and runs clockwise. setProgress
 * invalidates; the colour setters do not, so a colour change shows on the next redraw. Alpha and
 * the colour filter apply to both paints.
 */
package com.qq.reader.liveshow.views.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.internal.util.Predicate;

public class CircleProgressDrawable extends Drawable {

	private Paint mPaint;

	private Paint mBackGroundPaint;

	private RectF mRectF;

	/**
	 * Stored in degrees, 0 to 360 for progress 0 to 1, with no clamping.
	 */
	private float mDegreeProgress = 0;

	public CircleProgressDrawable() {
		super();
		init();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void init() {
		mRectF = new RectF();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);

		mBackGroundPaint = new Paint();
		mBackGroundPaint.setStyle(Paint.Style.FILL);
		mBackGroundPaint.setAntiAlias(true);
		mBackGroundPaint.setColor(Color.RED);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The oval fills the bounds, so bounds that are not square draw an ellipse.
		mRectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
		canvas.drawArc(mRectF, 0, 360, true, mBackGroundPaint);
		// Example: progress 0.25 gives a sweep of 90, from 270 to 360, which is the top-right
		// quarter.
		canvas.drawArc(mRectF, 270, mDegreeProgress, true, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		mBackGroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		mBackGroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Only the foreground paint's alpha byte counts. For example, colour 0x80FF0000 shifted
		// right by 24 gives 128, so the result is TRANSLUCENT.
		switch (mPaint.getColor() >>> 24) {
		case 255:
			return PixelFormat.OPAQUE;
		case 0:
			return PixelFormat.TRANSPARENT;
		default:
			return PixelFormat.TRANSLUCENT;
		}
	}

	public float getProgress() {
		// Converts back to a fraction; for example, 180 degrees returns 0.5.
		return mDegreeProgress / 360;
	}

	public void setProgress(float progress) {
		mDegreeProgress = progress * 360;
		invalidateSelf();
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setBackGroundColor(int color) {
		mBackGroundPaint.setColor(color);
	}
}
