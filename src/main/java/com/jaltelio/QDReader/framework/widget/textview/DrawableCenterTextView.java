/*
 * Text view that keeps a left or right compound drawable next to its text and moves the pair to
 * the horizontal centre by translating the canvas before TextView draws.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 is the left drawable and index 2 the right one, following the left, top, right,
        // bottom order of getCompoundDrawables.
        Drawable[] drawables = this.getCompoundDrawables();
        if(drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            // The whole text is measured as one run, so the centring assumes a single line.
            float textWidth = this.getPaint().measureText(this.getText().toString());
            float bodyWidth;
            // shift the canvas so drawable and text sit together in the middle
            if(drawableLeft != null) {
                this.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                bodyWidth = (float)this.getCompoundDrawablePadding();
                float bodyWidth1 = textWidth + (float)drawableLeft.getIntrinsicWidth() + bodyWidth;
                // Gravity start puts the pair at the left edge, and the shift is half the free
                // width. Example: width 300, text 100, icon 24 and padding 8 give a body of 132
                // and a shift of 84.
                canvas.translate(((float)this.getWidth() - bodyWidth1) / 2.0F, 0.0F);
            }

            if(drawableRight != null) {
                this.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                bodyWidth = (float)this.getCompoundDrawablePadding();
                float bodyWidth2 = (float)drawableRight.getIntrinsicWidth() + textWidth + bodyWidth;
                // Mirror case: gravity end puts the pair at the right edge, and the canvas moves
                // left by half the free width.
                canvas.translate(-((float)this.getWidth() - bodyWidth2) / 2.0F, 0.0F);
            }
        }

        super.onDraw(canvas);
    }
}
