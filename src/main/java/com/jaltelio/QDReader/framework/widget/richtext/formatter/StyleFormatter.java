/*
 * Shared base for the editor's character and paragraph formatters; its helpers read and write
 * spans in the RichEditText's Editable. A selection change flows through applyToSelection into the
 * subclass's setStyle, which calls setStyleRange for StyleSpan styles or setSpanRange for other
 * span objects. Both merge touching spans on enable and cut spans apart on disable. Typed text
 * flows through the subclass's onTextInserted into applyStyleSpan or applySpan, which cover the
 * new characters with a new span or stretch the span ending where typing began.
 */
package com.jaltelio.QDReader.framework.widget.richtext.formatter;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.span.CodeStyleSpan;
import com.jaltelio.QDReader.framework.widget.richtext.state.FlagSet;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class StyleFormatter {
    RichEditText editor;
    /**
     * Field handles for the Editable's internal span count, span array and span-end array.
     * adjustSpanEnd looks them up once, from the class of the first editable it gets, and reuses
     * them afterwards.
     */
    private Field spanCountField;
    private Field spanEndsField;
    private Field spansField;

    public StyleFormatter(RichEditText richEditText) {
        editor = ((RichEditText) new WeakReference(richEditText).get());
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected abstract void setStyle(boolean enable, int start, int end);

    public abstract boolean handleInput(int start, int end);

    public abstract void onTextInserted(int start, int count, int after);

    /**
     * Default does nothing. ParagraphFormatter overrides it to record a pending placeholder
     * position.
     */
    public void onTextRemoved(int start, int count, int after) {
    }

    public abstract int getStyleId();

    /**
     * The offsets are read crosswise and XOR-swapped if reversed, so selectionEnd ends up holding
     * the lower offset. A caret skips setStyle, and only the flag records the choice.
     */
    public void applyToSelection(boolean enable, FlagSet styleFlags, int flag) {
        int selectionEnd = editor.getSelectionStart();
        int selectionStart = editor.getSelectionEnd();
        if (selectionStart < selectionEnd) {
            selectionStart ^= selectionEnd;
            selectionEnd ^= selectionStart;
            selectionStart ^= selectionEnd;
        }
        if (selectionEnd < selectionStart) {
            setStyle(enable, selectionEnd, selectionStart);
        }
        styleFlags.setFlag(flag, enable);
    }

    /**
     * Zero length does nothing. At offset 0, or when no span of this style touches start -
     * 1..start, a new span covers start..start + length, a CodeStyleSpan for BOLD_ITALIC.
     */
    protected void applyStyleSpan(int style, int start, int length) {
        StyleSpan spanType;
        if (length != 0) {
            if (start == 0) {
                if (style == Typeface.BOLD_ITALIC) {
                    spanType = new CodeStyleSpan();
                } else {
                    spanType = new StyleSpan(style);
                }
                setSpanSafe(spanType, start, start + length);
            } else {
                // A span ending exactly at start is stretched by length, and one running past
                // start already covers the text, so the method returns. Example: bold 0..5 with
                // three characters typed at 5 moves the end to 8.
                spanType = findStyleSpan(style, start - 1, start);
                if (spanType == null) {
                    if (style == Typeface.BOLD_ITALIC) {
                        spanType = new CodeStyleSpan();
                    } else {
                        spanType = new StyleSpan(style);
                    }
                    setSpanSafe(spanType, start, start + length);
                } else if (start >= editor.getEditableText().getSpanEnd(spanType))
                    adjustSpanEnd(spanType, length, editor.getEditableText());
                else {
                    return;
                }
            }
            // merge with a following span of the same kind
            Object span = findSpan(spanType.getClass(), start + length, start + length + 1);
            if (span != null) {
                int end = getEditable().getSpanEnd(span);
                getEditable().removeSpan(span);
                int spanStart = getEditable().getSpanStart(spanType);
                getEditable().removeSpan(spanType);
                getEditable().setSpan(spanType, spanStart, end, 33);
            }
        }
    }

    /**
     * Same flow as applyStyleSpan for any span class with a no-argument constructor, building new
     * spans through newInstance.
     */
    protected void applySpan(Class<?> spanClasss, int start, int length) {
        if (length != 0) {
            Object newSpan = null;
            Object mySpan;
            try {
                if (start == 0) {
                    mySpan = spanClasss.newInstance();
                    newSpan = mySpan;
                    setSpanSafe(mySpan, start, start + length);
                } else {
                    mySpan = findSpan(spanClasss, start - 1, start);
                    if (mySpan == null) {
                        mySpan = spanClasss.newInstance();
                        newSpan = mySpan;
                        setSpanSafe(mySpan, start, start + length);
                    } else if (start >= editor.getEditableText().getSpanEnd(mySpan)) {
                        newSpan = mySpan;
                        adjustSpanEnd(mySpan, length, editor.getEditableText());
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // mySpan falls back to newSpan. That is null when newInstance failed, so no merge
                // follows.
                mySpan = newSpan;
            }
            if (mySpan != null) {
                Object nextSpan = findSpan(mySpan.getClass(), start + length, start + length + 1);
                // No merge happens if the span found is mySpan itself, if getSpanEnd reports -1
                // for a span not in the text, or if mySpan's start is -1.
                if (nextSpan != mySpan) {
                    int end = getEditable().getSpanEnd(nextSpan);
                    if (end != -1) {
                        getEditable().removeSpan(nextSpan);
                        int spanStart = getEditable().getSpanStart(mySpan);
                        if (spanStart != -1) {
                            getEditable().removeSpan(mySpan);
                            getEditable().setSpan(mySpan, spanStart, end, 33);
                        }
                    }
                }
            }
        }
    }

    // moves the span's end in place through the editable's internal arrays
    protected void adjustSpanEnd(Object span, int count, Editable editable) {
        // Stretches the stored end without removing and re-adding the span. Only the last array
        // slot holding this object changes. If the span is not found nothing changes, and
        // reflection failures are printed and ignored.
        if (count != 0) {
            try {
                if (spanCountField == null) {
                    Class<?> editableClass = editable.getClass();
                    spanCountField = editableClass.getDeclaredField("mSpanCount");
                    spansField = editableClass.getDeclaredField("mSpans");
                    spanEndsField = editableClass.getDeclaredField("mSpanEnds");
                    spanCountField.setAccessible(true);
                    spansField.setAccessible(true);
                    spanEndsField.setAccessible(true);
                }
                int spanCount = (Integer) spanCountField.get(editable);
                Object[] spans =
                        (Object[]) spansField.get(editable);
                int[] spanEnds = (int[]) spanEndsField.get(editable);
                for (int j = spanCount - 1; j >= 0; j--) {
                    if (spans[j] == span) {
                        spanEnds[j] += count;
                        break;
                    }
                }
                spanEndsField.set(editable, spanEnds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True when the span starts at or before start and ends at or after end.
     */
    protected boolean coversRange(Object span, int start, int end) {
        return (editor.getEditableText().getSpanStart(span) <= start) && (editor.getEditableText().getSpanEnd(span) >= end);
    }

    /**
     * The inverse test: true when the span lies inside start..end.
     */
    protected boolean isSpanWithin(Object span, int start, int end) {
        return (editor.getEditableText().getSpanStart(span) >= start) && (editor.getEditableText().getSpanEnd(span) <= end);
    }

    /**
     * Enable merges every same-style span inside or touching the range into one. Example: bold
     * 0..3 and 7..10, enabled on 3..7, gives one bold 0..10. Disable cuts the range out of every
     * overlapping span: bold 0..10, disabled on 3..7, leaves 0..3 and 7..10.
     */
    protected void setStyleRange(boolean enable, int style, int start, int end) {
        int spanEnd;
        if (enable) {
            StyleSpan[] styleSpans = findStyleSpans(style, start, end);
            int j = styleSpans.length;
            for (int i = 0; i < j; i++) {
                StyleSpan spanStyle = styleSpans[i];
                if (isSpanWithin(spanStyle, start, end)) {
                    editor.getEditableText().removeSpan(spanStyle);
                }
            }
            // The span touching start from the left lends its start, and end keeps the larger end
            // so a span reaching past the range is not shortened.
            StyleSpan previousRange = findStyleSpan(style, start - 1, start);
            if (previousRange != null) {
                start = editor.getEditableText().getSpanStart(previousRange);
                end = Math.max(end, editor.getEditableText().getSpanEnd(previousRange));
                editor.getEditableText().removeSpan(previousRange);
            }
            // A span starting exactly at end lends its end.
            StyleSpan nextRange = findStyleSpan(style, end, end + 1);
            if (nextRange != null) {
                end = editor.getEditableText().getSpanEnd(nextRange);
                editor.getEditableText().removeSpan(nextRange);
            }
            // Style 3 is written as a CodeStyleSpan rather than a plain StyleSpan, here and in the
            // disable branch.
            if (style == 3) {
                setSpanSafe(new CodeStyleSpan(), start, end);
            } else {
                setSpanSafe(new StyleSpan(style), start, end);
            }

        } else {
            for (StyleSpan range : findStyleSpans(style, start, end)) {
                int spanStart = editor.getEditableText().getSpanStart(range);
                spanEnd = editor.getEditableText().getSpanEnd(range);
                if (spanStart < start) {
                    if (style == 3) {
                        setSpanSafe(new CodeStyleSpan(), spanStart, start);
                    } else {
                        setSpanSafe(new StyleSpan(style), spanStart, start);
                    }
                }
                if (spanEnd > end) {
                    if (style == 3) {
                        setSpanSafe(new CodeStyleSpan(), end, spanEnd);
                    } else {
                        setSpanSafe(new StyleSpan(style), end, spanEnd);
                    }
                }
                editor.getEditableText().removeSpan(range);
            }
        }
    }

    /**
     * Builds a fresh spanClass instance through its no-argument constructor and hands it to
     * setSpanRange. If construction fails, the error is printed and nothing changes.
     */
    protected void setParagraphSpan(boolean enable, Class<? extends LeadingMarginSpan> spanClass, int start, int end) {
        try {
            LeadingMarginSpan leadingMarginSpan = spanClass.newInstance();
            setSpanRange(enable, leadingMarginSpan, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Span-object version of setStyleRange. On enable, same-class spans inside the range are
     * dropped and those touching its edges are merged into span. Example: underline 0..3 and 7..10
     * enabled on 3..7 gives one span 0..10.
     */
    protected void setSpanRange(boolean enable, Object span, int start, int end) {
        if (enable) {
            Object[] spans = getSpans(span.getClass(), start, end);
            int j = spans.length;
            for (int i = 0; i < j; i++) {
                Object existing = spans[i];
                if (isSpanWithin(existing, start, end)) {
                    editor.getEditableText().removeSpan(existing);
                }
            }
            Object range = findSpan(span.getClass(), start - 1, start);
            if (range != null) {
                start = editor.getEditableText().getSpanStart(range);
                end = Math.max(end, editor.getEditableText().getSpanEnd(range));
                editor.getEditableText().removeSpan(range);
            }
            range = findSpan(span.getClass(), end, end + 1);
            if (range != null) {
                end = editor.getEditableText().getSpanEnd(range);
                editor.getEditableText().removeSpan(range);
            }
            setSpanSafe(span, start, end);
        } else {
            // Each overlapping span is removed. Its left part gets the removed object back and its
            // right part gets the span argument, so 0..10 cleared on 3..7 leaves 0..3 and 7..10.
            for (Object range : getSpans(span.getClass(), start, end)) {
                int spanStart = editor.getEditableText().getSpanStart(range);
                int spanEnd = editor.getEditableText().getSpanEnd(range);
                editor.getEditableText().removeSpan(range);
                if (spanStart < start) {
                    setSpanSafe(range, spanStart, start);
                }
                if (spanEnd > end) {
                    setSpanSafe(span, end, spanEnd);
                }
            }
        }
    }

    /**
     * Removes every span getSpans reports for start..end, including ones only partly inside.
     * Unlike setSpanRange, no outside part is kept.
     */
    protected void removeSpans(Class<?> spanClass, int start, int end) {
        Object[] spans = getSpans(spanClass, start, end);
        int j = spans.length;
        for (int i = 0; i < j; i++) {
            getEditable().removeSpan(spans[i]);
        }
    }

    protected Editable getEditable() {
        return editor.getEditableText();
    }

    /**
     * Returns the first span in getSpans order whose style matches, subclasses such as
     * CodeStyleSpan included, or null if none matches.
     */
    protected StyleSpan findStyleSpan(int style, int start, int end) {
        StyleSpan[] styleSpans = editor.getEditableText().getSpans(start, end, StyleSpan.class);
        int j = styleSpans.length;
        for (int i = 0; i < j; i++) {
            StyleSpan spanStyle = styleSpans[i];
            if (spanStyle.getStyle() == style) {
                return spanStyle;
            }
        }
        return null;
    }

    protected StyleSpan[] findStyleSpans(int style, int start, int end) {
        StyleSpan[] allSpans = editor.getEditableText().getSpans(start, end, StyleSpan.class);
        ArrayList matchingSpans = new ArrayList();
        StyleSpan[] spans = allSpans;
        int j = spans.length;
        for (int i = 0; i < j; i++) {
            StyleSpan spanStyle = spans[i];
            if (spanStyle.getStyle() == style) {
                matchingSpans.add(spanStyle);
            }
        }
        return (StyleSpan[]) matchingSpans.toArray(new StyleSpan[matchingSpans.size()]);
    }

    protected <T> T[] getSpans(Class<T> spanClass, int start, int end) {
        return editor.getEditableText().getSpans(start, end, spanClass);
    }

    /**
     * Unlike findStyleSpan, this matches only the exact class, so subclasses returned by getSpans
     * are skipped.
     */
    protected <T> T findSpan(Class<T> spanClass, int start, int end) {
        Object[] spans = editor.getEditableText().getSpans(start, end, spanClass);
        int j = spans.length;
        for (int i = 0; i < j; i++) {
            Object newSpan = spans[i];
            if (newSpan.getClass().equals(spanClass)) {
                return (T) newSpan;
            }
        }
        return null;
    }

    protected void setSpanSafe(Object span, int start, int end) {
        // A range built from a -1 span start is dropped silently. end is not checked.
        if (start < 0) {
            return;
        }
        editor.getEditableText().setSpan(span, start, end, 33);
    }
}
