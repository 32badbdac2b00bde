/*
 * Draws a short label as an image span: the drawable is drawn first as the background, then the
 * characters the span covers are drawn over it in color_d23e3b at 12dp.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

class LabelImageSpan extends ImageSpan {

	LabelImageSpan(BookDetailHolder book, Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		owner = book;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	final BookDetailHolder owner;

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		paint.setColor(ContextCompat.getColor(owner.context, R.color.color_d23e3b));
		paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
		paint.setTextSize(DensityUtil.dp2px(12));
		// The 10 px offset pairs with the 20 px that BookDetailHolder adds to the background
		// width, centering the text horizontally; y is the baseline passed in.
		canvas.drawText(text.subSequence(start, end).toString(), x + 10, y, paint);
	}
}
