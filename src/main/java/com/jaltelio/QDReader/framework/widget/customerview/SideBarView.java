/*
 * Draws a vertical index of 27 entries, the letters A to Z followed by "#", in equal-height slots,
 * and maps the touch Y position to a slot. While a touch is in progress it shows a background
 * drawable. When the finger enters a new in-range slot it notifies the listener, updates the
 * optional hint TextView and redraws that letter as selected. Up or cancel clears the selection,
 * the background and the hint. dispatchTouchEvent returns true for every event, so the view
 * consumes all touches given to it.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.DrawableIds;

/**
 * 侧面栏视图
*/
public class SideBarView extends View {
    /**
     * Array order sets each letter's slot index, and the array length sets how many slots the
     * height is divided into.
     */
    public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener listener;
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    /**
     * Passed straight to Paint.setTextSize, so the value is in pixels, not sp.
     */
    private int textSize = 18;

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置弹出的提示文本显示
     */
    public void setTextView(TextView txt) {
        this.hintView = txt;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives slots of 20 px, and any remainder is left empty
        // below the last slot.
        int letterHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(0xff666666);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#666666"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i, so letter 0 is drawn at y = letterHeight.
            float yPos = letterHeight * i + letterHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting after each letter keeps the selected letter's fake-bold setting from
            // carrying over; the paint settings are applied again at the top of the loop.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBarView.this.listener;
        // Example: y = 100 on a 540 px view gives (int)(100 / 540 * 27) = 5, which is "F". Touches
        // outside the view can produce indexes that the range check below rejects.
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            setBackgroundResource(DrawableIds.side_bar_background);
            // Comparing against the previous slot means the listener fires once per slot change,
            // not on every move inside the same letter.
            if (oldChoose != c) {
                if (c >= 0 && c < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[c]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[c]);
                        hintView.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = c;
                    invalidate();
                }
            }
            break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
