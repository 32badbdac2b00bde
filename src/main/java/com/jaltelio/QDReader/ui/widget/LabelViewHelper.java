/*
 * Draws a corner label on a host view: a diagonal strip across one corner with text along it, plus
 * a filled triangle for the top-left corner. Size, text, colours, visibility and corner come from
 * the LabelView styled attributes and are held in pixels. The host calls draw with its own size.
 * Each setter takes the host view and invalidates it only when the value really changes. Width,
 * stroke and text-size getters report dp.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class LabelViewHelper {
	private int backgroundColor;
	private int textColor;
	private int textSize;
	private String text;
	private boolean visible;
	private int width;
	private int strokeWidth;
	private int alpha;
	private int position;
	private Context context;
	private Rect textBounds;
	private float lineEndX;
	private float lineEndY;
	private float lineStartX;
	private float lineStartY;
	private Paint strokePaint;
	private Paint fillPaint;
	private Paint textPaint;
	private Path linePath;
	private Path trianglePath;

	public LabelViewHelper(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView, defStyle, 0);
		// Attributes are read by index in LabelView styleable order. The defaults are a 40dp
		// strip, a 20dp stroke, 14dp white text, visible, and corner 1.
		width = typedArray.getDimensionPixelSize(0, dpToPx(40));
		strokeWidth = typedArray.getDimensionPixelSize(1, dpToPx(20));
		text = typedArray.getString(3);
		backgroundColor = typedArray.getColor(2, 0x9F27CDC0);
		textSize = typedArray.getDimensionPixelSize(4, dpToPx(14));
		textColor = typedArray.getColor(5, Color.WHITE);
		visible = typedArray.getBoolean(6, true);
		position = typedArray.getInteger(7, 1);

		typedArray.recycle();

		// stroke paint, used to draw diagonal strip
		strokePaint = new Paint();
		strokePaint.setDither(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		// fill paint, used to draw triangle background
		fillPaint = new Paint();
		fillPaint.setDither(true);
		fillPaint.setAntiAlias(true);

		linePath = new Path();
		linePath.reset();
		trianglePath = new Path();
		trianglePath.reset();

		// text paint, used to draw text on canvas
		textPaint = new Paint();
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		textBounds = new Rect();
		if (false)
			System.out.println(Predicate.class);
	}

	public void draw(Canvas canvas, int rWidth, int rHeight) {
		// don't draw if not visible or text is null
		if (!visible || text == null) {
			return;
		}
		// With integer halving, width 80px and stroke 40px give a strip 100px along each edge.
		float stripLength = width + strokeWidth / 2;
		computeLinePoints(stripLength, rWidth, rHeight);

		// set colors of both paints and the stroke width
		strokePaint.setColor(context.getResources().getColor(R.color.transparent));
		fillPaint.setColor(backgroundColor);

		// Zero counts as unset, so the paint keeps the alpha of its colour.
		if (alpha != 0) {
			strokePaint.setAlpha(alpha);
		}
		strokePaint.setStrokeWidth(strokeWidth);

		// draw diagonal strip line
		linePath.reset();
		linePath.moveTo(lineStartX, lineStartY);
		linePath.lineTo(lineEndX, lineEndY);
		linePath.close();
		canvas.drawPath(linePath, strokePaint);

		// draw triangle background
		if (position == 1) {
			trianglePath.reset();
			trianglePath.moveTo(0, 0);
			trianglePath.lineTo(rWidth, 0);
			trianglePath.lineTo(0, rHeight);
			trianglePath.close();
			canvas.drawPath(trianglePath, fillPaint);
		}

		// draw text
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// The strip's diagonal is stripLength times root two, so half of it minus half the text
		// width centres the text. For 100px that gives 70.7 − 30 = 40.7 for 60px-wide text; wider
		// text is clamped to start at 0.
		float offset = (stripLength * 1.4142135f / 2 - textBounds.width() / 2);
		if (offset < 0) {
			offset = 0;
		}
		// The vertical offset of half the text height pushes the glyphs below the path line.
		canvas.drawTextOnPath(text, linePath, offset, textBounds.height() / 2, textPaint);
	}

	/**
	 * Positions 1 to 4 are top-left, top-right, bottom-left and bottom-right, each running a line
	 * of length L along both edges from that corner. Any other value leaves the previous points
	 * unchanged.
	 */
	private void computeLinePoints(float stripLength, int rWidth, int rHeight) {
		switch (position) {
		case 1:
			lineStartX = 0;
			lineStartY = stripLength;
			lineEndX = stripLength;
			lineEndY = 0;
			break;
		case 2:
			lineStartX = rWidth - stripLength;
			lineStartY = 0;
			lineEndX = rWidth;
			lineEndY = stripLength;
			break;
		case 3:
			lineStartX = 0;
			lineStartY = rHeight - stripLength;
			lineEndX = stripLength;
			lineEndY = rHeight;
			break;
		case 4:
			lineStartX = rWidth - stripLength;
			lineStartY = rHeight;
			lineEndX = rWidth;
			lineEndY = rHeight - stripLength;
			break;
		}
	}

	/**
	 * This rounds to the nearest pixel: 14dp at density 2.625 is 36.75 + 0.5, giving 37.
	 */
	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private int pxToDp(float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * The argument is in dp; it is compared after conversion, so values rounding to the same
	 * pixels don't invalidate.
	 */
	public void setStrokeWidth(View target, int strokeWidth) {
		if (this.strokeWidth != dpToPx(strokeWidth)) {
			this.strokeWidth = dpToPx(strokeWidth);
			target.invalidate();
		}
	}

	public int getStrokeWidth() {
		return pxToDp(this.strokeWidth);
	}

	/**
	 * This takes dp like setStrokeWidth and redraws only when the pixel width changes.
	 */
	public void setWidth(View target, int width) {
		if (this.width != dpToPx(width)) {
			this.width = dpToPx(width);
			target.invalidate();
		}
	}

	public int getWidth() {
		return pxToDp(this.width);
	}

	public void setVisible(View target, boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			target.invalidate();
		}
	}

	public int getPosition() {
		return this.position;
	}

	/**
	 * Values outside 1..4 are ignored without any notice.
	 */
	public void setPosition(View target, int position) {
		if (this.position != position) {
			if (position <= 4 && position >= 1) {
				this.position = position;
				target.invalidate();
			}
		}
	}

	public int getTextColor() {
		return this.textColor;
	}

	public void setTextColor(View target, int color) {
		if (this.textColor != color) {
			this.textColor = color;
			target.invalidate();
		}
	}

	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	public void setBackgroundColor(View target, int color) {
		if (this.backgroundColor != color) {
			this.backgroundColor = color;
			target.invalidate();
		}
	}

	public String getText() {
		return this.text;
	}

	/**
	 * A null current text is always replaced and redraws. Setting null makes draw skip the label.
	 */
	public void setText(View target, String text) {
		if (this.text == null || !this.text.equals(text)) {
			this.text = text;
			target.invalidate();
		}
	}

	public int getTextSize() {
		return pxToDp(this.textSize);
	}

	/**
	 * The size is stored as given and used directly as the paint's text size, while getTextSize
	 * converts the stored value to dp.
	 */
	public void setTextSize(View target, int size) {
		if (this.textSize != size) {
			this.textSize = size;
			target.invalidate();
		}
	}
}
