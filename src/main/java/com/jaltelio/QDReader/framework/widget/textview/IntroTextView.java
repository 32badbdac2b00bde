/*
 * Text view that reports its line count and new size to an EllipsizeListener each time its size
 * changes, before passing the change on to TextView.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;

public class IntroTextView extends AppCompatTextView {
    /**
     * Null by default, in which case size changes report nothing.
     */
    EllipsizeListener sizeChangeListener;

    public IntroTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public IntroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setSizeChangeListener(EllipsizeListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(this.sizeChangeListener != null) {
            // getLineCount returns 0 while the text has no layout yet.
            this.sizeChangeListener.onLineCountChanged(this.getLineCount());
            this.sizeChangeListener.onLayoutChanged(w, h);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
