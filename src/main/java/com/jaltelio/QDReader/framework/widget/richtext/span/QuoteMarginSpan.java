package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.text.style.QuoteSpan;

/**
 * A quoted paragraph: a stripe down its left side, and a <blockquote> in HTML.
 */
public class QuoteMarginSpan extends QuoteSpan {

    public QuoteMarginSpan() {
        super(0xFFDADADA);
    }
}
