/*
 * TextView that replaces its measured height with the height its text needs when wrapped across a
 * fixed width. That width defaults to the display width of the host Activity and can be replaced
 * with fixViewWidth. The context must be an Activity and the parent a LinearLayout, because both
 * are cast.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;

public class CustomTextView extends TextView {
    private float mWidth = 0;

    public CustomTextView(Context context) {
        this(context, null, 0);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A context that is not an Activity throws ClassCastException here.
        Activity host = (Activity) context;
        Display display = host.getWindowManager().getDefaultDisplay();
        mWidth = display.getWidth();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Only later measures see this width; it does not request a layout itself.
     */
    public void fixViewWidth(float width) {
        mWidth = width;
    }

    /**
     * 获取自定义TextView在该宽度下所需的高度
     */
    private float getMaxLineHeight(String text) {
        float textLineWidth;
        int line;

        // The usable line width is mWidth minus the parent's and this view's left and right
        // padding.
        textLineWidth = mWidth - ((LinearLayout) this.getParent()).getPaddingLeft() - ((LinearLayout) this.getParent()).getPaddingRight()
                - this.getPaddingLeft() - this.getPaddingRight();

        // Lines are counted from the raw text width, not from word wrapping. Example: 500 px of
        // text on a 200 px line gives ceil(2.5) = 3.
        line = (int) Math.ceil(this.getPaint().measureText(text) / textLineWidth);

        // One line is descent minus ascent (ascent is negative), times the line count.
        return (this.getPaint().getFontMetrics().descent - this.getPaint().getFontMetrics().ascent) * line;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before a layout exists, the normal measured height is kept.
        if (getLayout() != null) {
            // The compound paddings add space for top and bottom drawables as well as the padding.
            int heigth = (int) Math.ceil(getMaxLineHeight(this.getText().toString())) + getCompoundPaddingTop() + getCompoundPaddingBottom();

            setMeasuredDimension(getMeasuredWidth(), heigth);
        }
    }
}
