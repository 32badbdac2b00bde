/*
 * Bold formatting. A selection gets or loses Typeface.BOLD StyleSpans through setStyleRange, and
 * text typed right after bold text joins that span through applyStyleSpan.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.graphics.Typeface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;

public class BoldFormatter extends StyleFormatter {

    public BoldFormatter(RichEditText editor) {
        super(editor);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void setStyle(boolean enable, int start, int end) {
        setStyleRange(enable, Typeface.BOLD, start, end);
    }

    @Override
    public boolean handleInput(int start, int end) {
        // True when the bold span touching the character before start already reaches over
        // start..end.
        return coversRange(findStyleSpan(Typeface.BOLD, start - 1, start), start, end);
    }

    @Override
    public void onTextInserted(int start, int count, int after) {
        applyStyleSpan(Typeface.BOLD, start, after);
    }

    @Override
    public int getStyleId() {
        return 1;
    }

}
