/*
 * Blockquote paragraph formatting built on ParagraphFormatter, with BlockquoteMarginSpan as the
 * margin span. Turning a range into a blockquote first strips its bold StyleSpans. When
 * handleInput finds a blockquote on the line just before or just after the edited line, it cuts
 * that span around the line and reports the style as off.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.graphics.Typeface;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.span.BlockquoteMarginSpan;

public class BlockquoteFormatter extends ParagraphFormatter {

    public BlockquoteFormatter(RichEditText editor) {
        super(editor);
        // This instance is what insertPlaceholder wraps for an empty line. Range formatting builds
        // fresh spans from getSpanClass instead.
        paragraphSpan = new BlockquoteMarginSpan();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void setParagraphSpan(boolean enable, Class<? extends LeadingMarginSpan> span, int start, int end) {
        // Bold is removed before the superclass sets the span. A failure while scanning is
        // swallowed, and the blockquote is still applied.
        if (enable) {
            // a blockquote drops any bold styling inside its range
            try {
                StyleSpan[] styleSpans =
                        getEditable().getSpans(start, end, StyleSpan.class);
                int j = styleSpans.length;
                for (int i = 0; i < j; i++) {
                    StyleSpan styleSpan = styleSpans[i];
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        getEditable().removeSpan(styleSpan);
                    }
                }
            } catch (Exception e) {
            }
        }
        super.setParagraphSpan(enable, span, start, end);
    }

    @Override
    public boolean handleInput(int start, int end) {
        int lineStart = findLineStart(start);
        int lineEnd = findLineEnd(end);
        // lineStart - 2..lineStart - 1 is the last character of the previous line, just before its
        // newline.
        if (lineStart >= 2) {
            LeadingMarginSpan[] prevSpans = getSpans(getSpanClass(), lineStart - 2, lineStart - 1);
            boolean prevIsBq = prevSpans != null && prevSpans.length != 0;
            if (prevIsBq) {
                splitSpan(lineStart, lineEnd);
                return false;
            }
        }
        // lineEnd + 1..lineEnd + 2 is the first character of the next line, past the newline at
        // lineEnd.
        if ((lineEnd >= 0) && (getEditable().length() > lineEnd + 2)) {
            LeadingMarginSpan[] nextSpans = getEditable().getSpans(lineEnd + 1, lineEnd + 2, getSpanClass());
            boolean nextIsBq = nextSpans != null && nextSpans.length != 0;
            if (nextIsBq) {
                splitSpan(lineStart, lineEnd);
                return false;
            }
        }
        return super.handleInput(start, end);
    }

    private void splitSpan(int lineStart, int lineEnd) {
        LeadingMarginSpan span = (LeadingMarginSpan) findSpan(getSpanClass(), lineStart, lineEnd);
        if (span != null) {
            int spanstart = editor.getEditableText().getSpanStart(span);
            int spanend = editor.getEditableText().getSpanEnd(span);
            editor.getEditableText().removeSpan(span);
            if (spanstart < lineStart) {
                setSpanSafe(new BlockquoteMarginSpan(), spanstart, lineStart);
            }
            if (spanend > lineEnd) {
                setSpanSafe(new BlockquoteMarginSpan(), lineEnd, spanend);
            }
        }
    }

    @Override
    protected void setStyle(boolean enable, int start, int end) {}

    @Override
    public int getStyleId() {
        // A single-bit id, distinct from the other formatters' 1, 2, 4, 8, 16 and 32.
        return 64;
    }

    @Override
    protected Class<? extends LeadingMarginSpan> getSpanClass() {
        return BlockquoteMarginSpan.class;
    }

}
