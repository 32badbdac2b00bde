/*
 * Italic formatting. A selection gets or loses Typeface.ITALIC StyleSpans through setStyleRange,
 * and text typed right after italic text joins that span through applyStyleSpan.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.graphics.Typeface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;

public class ItalicFormatter extends StyleFormatter {

    public ItalicFormatter(RichEditText editor) {
        super(editor);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void setStyle(boolean enable, int start, int end) {
        setStyleRange(enable, Typeface.ITALIC, start, end);
    }

    @Override
    public boolean handleInput(int start, int end) {
        // True when the italic span touching the character before start already reaches over
        // start..end.
        return coversRange(findStyleSpan(Typeface.ITALIC, start - 1, start), start, end);
    }

    @Override
    public void onTextInserted(int start, int count, int after) {
        applyStyleSpan(Typeface.ITALIC, start, after);
    }

    @Override
    public int getStyleId() {
        return 2;
    }

}
