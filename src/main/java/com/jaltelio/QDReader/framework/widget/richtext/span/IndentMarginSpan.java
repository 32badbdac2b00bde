package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.res.Resources;
import android.text.style.LeadingMarginSpan;

/**
 * An indented paragraph: every line starts 2em (32 dp) further in.
 */
public class IndentMarginSpan extends LeadingMarginSpan.Standard {

    public IndentMarginSpan() {
        super((int) (32 * Resources.getSystem().getDisplayMetrics().density));
    }
}
