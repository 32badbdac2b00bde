package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.text.style.QuoteSpan;

/**
 * A block quote: a darker stripe down the paragraph's left side, and a <blockquote> in HTML.
 */
public class BlockquoteMarginSpan extends QuoteSpan {

    public BlockquoteMarginSpan() {
        super(0xFF9B9B9B);
    }
}
