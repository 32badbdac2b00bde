/*
 * Base for line-level formatters: it widens selections to whole lines, keeps one LeadingMarginSpan
 * subclass (named by getSpanClass) over paragraph ranges, and adjusts those spans as text is typed
 * and deleted. An empty line gets a one-character marker from insertPlaceholder, whose
 * PlaceholderSpan holds paragraphSpan. removeMarkerAt takes a quote marker out again once typing
 * starts there. pendingDeletePos carries a position from onTextRemoved to the next onTextInserted
 * call.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.span.BlockquoteMarginSpan;
import com.jaltelio.QDReader.framework.widget.richtext.span.PlaceholderSpan;
import com.jaltelio.QDReader.framework.widget.richtext.span.QuoteMarginSpan;
import com.jaltelio.QDReader.framework.widget.richtext.state.FlagSet;

public abstract class ParagraphFormatter extends StyleFormatter {

    /**
     * True while the formatter edits the text itself. onTextInserted and onTextRemoved then return
     * without acting, so the formatter does not react to its own inserts and deletes.
     */
    protected boolean suppressEdits = false;

    protected LeadingMarginSpan paragraphSpan;
    /**
     * -1 when nothing is pending. Otherwise it holds the start of a deletion that began exactly at
     * a paragraph span's start, where the next onTextInserted call with count greater than after
     * inserts a placeholder.
     */
    protected int pendingDeletePos = -1;

    public ParagraphFormatter(RichEditText editor) {
        super(editor);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void setStyle(boolean enable, int start, int end) {}

    @Override
    public void applyToSelection(boolean enable, FlagSet styleFlags, int flag) {
        int selectionEnd = editor.getSelectionStart();
        int selectionStart = editor.getSelectionEnd();
        if (selectionStart < selectionEnd) {
            selectionStart ^= selectionEnd;
            selectionEnd ^= selectionStart;
            selectionStart ^= selectionEnd;
        }

        // Unlike the base class, the flag is updated before any span is touched.
        styleFlags.setFlag(flag, enable);

        // A real selection is widened to whole lines. Example: in ab\ncd\nef a selection 1..4
        // becomes 0..5.
        if (selectionEnd < selectionStart) {
            selectionEnd = findLineStart(selectionEnd);
            selectionStart = findLineEnd(selectionStart);

            if (enable) {
                setParagraphSpan(true, getSpanClass(), selectionEnd, selectionStart);
            } else {
                removeSpans(getSpanClass(), selectionEnd, selectionStart);
            }
        } else if (enable) {
            int lineStart = findLineStart(selectionEnd);
            int lineEnd = findLineEnd(selectionEnd);
            // an empty line gets a placeholder character to carry the span
            if ((lineStart == selectionEnd) && ((getEditable().length() == lineStart) || (getEditable().charAt(lineStart) == '\n'))) {
                insertPlaceholder(lineStart);
            } else {
                setParagraphSpan(true, getSpanClass(), lineStart, lineEnd);
            }
        } else {
            // Turning off at a caret removes the exact-class span found there and a quote
            // placeholder just before the caret.
            getEditable().removeSpan(findSpan(getSpanClass(), selectionEnd, selectionStart));
            removeMarkerAt(selectionEnd);
        }
    }

    @Override
    public boolean handleInput(int start, int end) {
        boolean stop = true;

        // A placeholder of this formatter's margin type just before start counts as the style
        // being on.
        PlaceholderSpan[] placeholderSpans = getSpans(PlaceholderSpan.class, start - 1, start);
        for (PlaceholderSpan placeholderSpan : placeholderSpans) {
            if (placeholderSpan.getMarginSpan().getClass().equals(getSpanClass())) {
                return stop;
            }
        }
        LeadingMarginSpan[] paragraphSpans =
                getEditable().getSpans(start - 1, start, getSpanClass());
        stop = (paragraphSpans.length != 0) && (coversRange(paragraphSpans[0], start, end));

        return stop;
    }

    @Override
    public void onTextInserted(int start, int count, int after) {
        if (!suppressEdits) {
            int insertEnd;
            int spanEnd;

            // count greater than after: a pending placeholder is inserted first, then a span
            // around start + count is looked for.
            if (count > after) {
                insertEnd = start + count;
                LeadingMarginSpan span = findSpan(getSpanClass(), insertEnd - 1, insertEnd + 1);

                if (pendingDeletePos >= 0) {
                    insertPlaceholder(pendingDeletePos);
                    pendingDeletePos = -1;
                }
                if (span == null) {
                    return;
                }
                insertEnd = getEditable().getSpanStart(span);
                spanEnd = getEditable().getSpanEnd(span);

                // A span shrunk to exactly one newline character is deleted together with that
                // newline.
                if (((spanEnd - insertEnd) != 1) ||
                        (!getEditable().subSequence(insertEnd, spanEnd).toString().equals("\n"))) {
                } else {
                    suppressEdits = true;
                    getEditable().delete(insertEnd, spanEnd);
                    suppressEdits = false;
                }

            } else {
                // Otherwise a quote placeholder right before start is deleted, and start moves
                // back one so it still points at the same text.
                if (removeMarkerAt(start)) {
                    start--;
                }
                LeadingMarginSpan span = findSpan(getSpanClass(), start - 1, start);
                spanEnd = getEditable().getSpanEnd(span);

                // When typed text ends in a newline and the selection sits at spanEnd + after, a
                // newline is added there unless one exists. Selection-driven status updates are
                // off meanwhile, and the caret returns to start + after.
                if ((start + after >= 1) &&
                        (getEditable().charAt(start + after - 1) == '\n') &&
                        (editor.getSelectionStart() == spanEnd + after) && (!suppressEdits)) {

                    if ((getEditable().length() <= spanEnd + after) ||
                            (getEditable().charAt(spanEnd + after) != '\n')) {
                        editor.setEnableStatusChangeBySelection(false);
                        getEditable().insert(spanEnd + after, "\n");
                        editor.setSelection(start + after);
                        editor.setEnableStatusChangeBySelection(true);
                    }

                    // Other margin types extend the applied range one character past the typed
                    // text.
                    if (!(span instanceof BlockquoteMarginSpan)) {
                        after++;
                    }

                }
            }

            applySpan(getSpanClass(), start, after);

            // A newline typed right after another newline ends the span at start. Example: if
            // applySpan stretched a span 0..6 to 0..7, it is reset to 0..6.
            if ((start > 0) && (after == 1) && (getEditable().charAt(start) == '\n') &&
                    (getEditable().charAt(start - 1) == '\n')) {

                LeadingMarginSpan span = findSpan(getSpanClass(), start - 1, start);
                insertEnd = getEditable().getSpanStart(span);

                getEditable().removeSpan(span);
                getEditable().setSpan(span, insertEnd, start, 33);
            }
        }
    }

    /**
     * Only a pure deletion (after 0) whose paragraph span begins exactly at start is recorded. The
     * placeholder goes in on the next onTextInserted call.
     */
    @Override
    public void onTextRemoved(int start, int count, int after) {
        if (!suppressEdits) {
            if (count > after) {
                int end = start + count;
                LeadingMarginSpan span = findSpan(getSpanClass(), end - 1, end + 1);
                if ((span != null) && (getEditable().getSpanStart(span) == start) && (after == 0)) {
                    pendingDeletePos = start;
                }
            }
        }
    }

    /**
     * Example: in ab\ncd, start 4 gives 3, the offset after the newline. Without any earlier
     * newline the result is 0.
     */
    protected int findLineStart(int start) {
        for (int i = start - 1; i >= 0; i--) {
            if (editor.getEditableText().charAt(i) == '\n') {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The scan stops before the last character, so a newline ending the text is missed: in ab\n,
     * start 0 gives 3, not 2.
     */
    protected int findLineEnd(int start) {
        for (int i = start; i < editor.getEditableText().length() - 1; i++) {
            if (editor.getEditableText().charAt(i) == '\n') {
                return i;
            }
        }
        return editor.getEditableText().length();
    }

    /**
     * The marker is one | character. suppressEdits keeps its insertion from being handled as
     * typing.
     */
    protected void insertPlaceholder(int pos) {
        suppressEdits = true;
        PlaceholderSpan span = new PlaceholderSpan(paragraphSpan);
        SpannableStringBuilder str = new SpannableStringBuilder("|");
        str.setSpan(span, 0, str.length(), 33);
        getEditable().insert(pos, str);
        suppressEdits = false;
    }

    /**
     * Only a placeholder holding a QuoteMarginSpan is removed together with its character, and
     * true is returned. Placeholders of other margin types stay, and false is returned.
     */
    protected boolean removeMarkerAt(int pos) {
        PlaceholderSpan[] placeholderSpans = getSpans(PlaceholderSpan.class, pos - 1, pos);
        int j = placeholderSpans.length;
        for (int i = 0; i < j; i++) {
            PlaceholderSpan span = placeholderSpans[i];
            if ((span.getMarginSpan() instanceof QuoteMarginSpan)) {
                suppressEdits = true;
                getEditable().removeSpan(span);
                getEditable().delete(pos - 1, pos);
                suppressEdits = false;
                return true;
            }
        }
        return false;
    }

    protected abstract Class<? extends LeadingMarginSpan> getSpanClass();
}
