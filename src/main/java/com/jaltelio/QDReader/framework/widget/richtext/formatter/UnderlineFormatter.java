/*
 * Underline formatting. A selection gets or loses UnderlineSpans through setSpanRange, and text
 * typed right after underlined text joins that span through applySpan.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.text.style.UnderlineSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;

public class UnderlineFormatter extends StyleFormatter {

    public UnderlineFormatter(RichEditText editor) {
        super(editor);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void setStyle(boolean enable, int start, int end) {
        // A fresh span per call: on enable it becomes the merged span, and on disable it becomes
        // the right-hand piece of a split.
        setSpanRange(enable, new UnderlineSpan(), start, end);
    }

    @Override
    public boolean handleInput(int start, int end) {
        // Only the first underline touching the character before start is tested for covering
        // start..end. None means false.
        UnderlineSpan[] underlineSpans = getSpans(UnderlineSpan.class, start - 1, start);

        return (underlineSpans.length != 0) && (coversRange(underlineSpans[0], start, end));
    }

    @Override
    public void onTextInserted(int start, int count, int after) {
        applySpan(UnderlineSpan.class, start, after);
    }

    @Override
    public int getStyleId() {
        return 4;
    }

}
