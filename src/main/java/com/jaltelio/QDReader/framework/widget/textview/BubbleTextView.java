/*
 * Badge-like text view that paints its own text: white by default over a bubble background, in one
 * of three sizes picked by text length, and centred in the view. onMeasure sets a fixed size for
 * AT_MOST specs and uses the spec size otherwise. setBubbleStyle swaps the text colour and the
 * background.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.DimenResources;
import com.jaltelio.QDReader.framework.widget.DrawableIds;

public class BubbleTextView extends AppCompatTextView {
    private boolean isNight;
    private float heightSize;
    private int textColor;
    private float widthSize;
    private int minSize;

    public BubbleTextView(Context context) {
        this(context, (AttributeSet)null);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        this.minSize = this.getResources().getDimensionPixelSize(DimenResources.length_14);
        this.textColor = Color.parseColor("#FFFFFF");
        this.setBackgroundResource(DrawableIds.bubble_shape_d34444);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST uses minSize from the length_14 dimension whatever the text is. EXACTLY and
        // UNSPECIFIED take the spec size unchanged.
        switch(widthMode) {
            case View.MeasureSpec.AT_MOST:
                this.widthSize = (float)this.minSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.EXACTLY:
                this.widthSize = (float)widthSize;
        }

        switch(heightMode) {
            case View.MeasureSpec.AT_MOST:
                this.heightSize = (float)this.minSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.EXACTLY:
                this.heightSize = (float)heightSize;
        }

        this.setMeasuredDimension((int)Math.ceil((double)this.widthSize), (int)Math.ceil((double)this.heightSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.textColor);
        // The size must be set before getTextWidth and getTextHeight are called, because they
        // measure with this same paint.
        paint.setTextSize(this.calculateTextSize());
        // Integer halving of the width drops any odd pixel, e.g. a width of 41 gives 20.
        float startX = (float)(this.getWidth() / 2) - this.getTextWidth() / 2.0F;
        // ascent is negative, so getTextHeight is descent minus the size of the ascent, and y is
        // the baseline. Example: ascent -20, descent 5 and height 40 give 20 - (-15 / 2) = 27.5,
        // so the glyphs span 7.5 to 32.5, centred at 20.
        float startY = (float)(this.getHeight() / 2) - this.getTextHeight() / 2.0F;
        canvas.drawText(this.getText().toString(), startX, startY, paint);
    }

    /**
     * The colour is applied on the next draw, and bgResId must be a drawable resource.
     */
    public void setBubbleStyle(int color, int bgResId) {
        this.textColor = color;
        this.setBackgroundResource(bgResId);
    }

    // longer text gets a smaller size
    private float calculateTextSize() {
        // Empty text, of length 0, also gets the default smallest size.
        switch(this.getText().toString().length()) {
            case 1:
                return (float)this.getResources().getDimensionPixelSize(DimenResources.textsize_11);
            case 2:
                return (float)this.getResources().getDimensionPixelSize(DimenResources.textsize_8);
            default:
                return (float)this.getResources().getDimensionPixelSize(DimenResources.textsize_6);
        }
    }

    private float getTextWidth() {
        return this.getPaint().measureText(this.getText().toString());
    }

    private float getTextHeight() {
        return this.getPaint().getFontMetrics().descent + this.getPaint().getFontMetrics().ascent;
    }

    public void setIsNight(boolean night) {
        this.isNight = night;
    }
}
