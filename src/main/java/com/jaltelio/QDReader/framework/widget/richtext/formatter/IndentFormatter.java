/*
 * Indent paragraph formatting. ParagraphFormatter does the line handling, and this class supplies
 * IndentMarginSpan as both the span instance and the span class, plus its style id.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.text.style.LeadingMarginSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.span.IndentMarginSpan;

public class IndentFormatter extends ParagraphFormatter {

    public IndentFormatter(RichEditText editor) {
        super(editor);
        paragraphSpan = new IndentMarginSpan();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Empty because ParagraphFormatter.applyToSelection sets the spans itself and never calls
     * setStyle.
     */
    @Override
    protected void setStyle(boolean enable, int start, int end) {}

    @Override
    public int getStyleId() {
        return 32;
    }

    @Override
    protected Class<? extends LeadingMarginSpan> getSpanClass() {
        return IndentMarginSpan.class;
    }

}
