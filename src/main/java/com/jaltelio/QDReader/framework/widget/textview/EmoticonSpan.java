/*
 * Image span for an emoticon that paints its drawable itself, placing it according to the owning
 * MessageTextView's onlyEmoticons flag.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.android.internal.util.Predicate;

public class EmoticonSpan extends ImageSpan {

	final MessageTextView view;
	Drawable drawable;

	public EmoticonSpan(MessageTextView view, Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);

		this.view = view;

		this.drawable = drawable;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		try {
			canvas.save();

			int yy = 0;
			// With other text on the line, the image drops below the line top by ascent minus font
			// top, e.g. top 100, ascent -45, font top -50 gives 105; with emoticons only it sits
			// at the line top.
			yy = !view.onlyEmoticons ? top + paint.getFontMetricsInt().ascent - paint.getFontMetricsInt().top : top;

			canvas.translate(x, yy);
			drawable.draw(canvas);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
