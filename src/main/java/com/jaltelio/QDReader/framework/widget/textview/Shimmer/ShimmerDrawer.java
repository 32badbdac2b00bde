/*
 * Paints a moving highlight into a view's Paint through a horizontal LinearGradient. The
 * constructor reads the reflection color from XML attributes. start builds the gradient and, on
 * the first call only, fires the setup callback that lets Shimmer begin animating. The animator
 * sets offset, which invalidates the view. updateShader then shifts the gradient by twice the
 * offset when enabled, or removes the shader when disabled.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.StyleableIds;

public class ShimmerDrawer {
	
	private View view;
	private Paint paint;
	private Matrix matrix;
	private LinearGradient gradient;
	
	private float offset;
	private boolean enabled;
	private boolean started;
	private SetupCallback callback;
	
	private int baseColor;
	private int reflectionColor;
	
	public ShimmerDrawer(View view, Paint paint, AttributeSet attrs) {
		this.view = view;
		this.paint = paint;
		readAttributes(attrs);
	}
	
	public float getOffset() {
		return offset;
	}
	
	public void setOffset(float offset) {
		this.offset = offset;
		view.invalidate();
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isStarted() {
		return started;
	}

	public void setCallback(SetupCallback callback) {
		this.callback = callback;
	}

	public int getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(int baseColor) {
		this.baseColor = baseColor;
		if (started) {
			updateGradient();
		}
	}

	public int getReflectionColor() {
		return reflectionColor;
	}

	public void setReflectionColor(int reflectionColor) {
		this.reflectionColor = reflectionColor;
		if (started) {
			updateGradient();
		}
	}
	private void readAttributes(AttributeSet attrs) {
		// White is the reflection color when there are no attributes or when reading them fails.
		reflectionColor = Color.WHITE;
		if (attrs != null) {
			TypedArray a = view.getContext().obtainStyledAttributes(attrs, StyleableIds.ShimmerView, 0, 0);
			if (a != null) {
				try {
					reflectionColor = a.getColor(StyleableIds.ShimmerView_reflectionColor,
							Color.WHITE);
				} catch (Exception e) {
					Log.e("ShimmerTextView", "Error while creating the view:", e);
				} finally {
					a.recycle();
				}
			}
		}
		matrix = new Matrix();
	}
	
	/**
	 * The gradient spans from minus the view width to 0, so at offset 0 the base-reflection-base
	 * band sits just left of the view; with width 200 the reflection peak is at x = -100.
	 */
	private void updateGradient() {
		gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,	new int[] {
				baseColor, reflectionColor, baseColor }, new float[] { 0, 0.5f,	1 }, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
	}
	
	protected void start() {
		updateGradient();
		// Repeated calls rebuild the gradient but fire the setup callback only once.
		if (!started) {
			started = true;
			if (callback != null) {
				callback.onSetup(view);
			}
		}
	}
	
	public void updateShader() {
		if (enabled) {
			// A disabled pass clears the shader, so it is put back before the gradient is moved.
			if (paint.getShader() == null){
				paint.setShader(gradient);
			}
			// Doubling the offset lets the band cross the whole view: with width 200 and offset
			// 200 the shift is 400, so the band covers 200 to 400 and has left the view, and CLAMP
			// paints base color everywhere else.
			matrix.setTranslate(2 * offset, 0);
			gradient.setLocalMatrix(matrix);
		} else {
			paint.setShader(null);
		}
	}
}
