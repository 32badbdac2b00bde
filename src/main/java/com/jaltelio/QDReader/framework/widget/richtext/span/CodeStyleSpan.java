package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Bold italic text, kept as its own span class so a formatter can tell it from plain bold or
 * italic.
 */
public class CodeStyleSpan extends StyleSpan {

    public CodeStyleSpan() {
        super(Typeface.BOLD_ITALIC);
    }
}
