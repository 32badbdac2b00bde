/*
 * Ellipsizer that keeps the end of the text, dropping leading words until the ellipsis plus the
 * rest fits the line limit, then copying the matching spans back.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

/**
 * Ellipsizes the start of the text
 *
 */
class StartEllipsizer extends Ellipsizer {

    StartEllipsizer(EllipsizingTextView textView) {
        super(textView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected CharSequence ellipsize(CharSequence text) {
        Layout layout = createLayout(text);
        int i = layout.getLineEnd(this.textView.maxLines - 1);

        int length = text.length();
        // Removes as many characters as lie past the last allowed line, but at least the ellipsis
        // length; e.g. 100 characters with a line end of 70 keeps the last 70.
        int cut = length - i;
        cut = (cut < EllipsizingTextView.ELLIPSIS.length() ? EllipsizingTextView.ELLIPSIS.length() : cut);
        String subSequence = TextUtils.substring(text, cut, length).trim();

        while (true) {
            if (fitsInLines(EllipsizingTextView.ELLIPSIS + subSequence))
                break;
            int spanStart = subSequence.indexOf(' ');
            // With no space left it stops, even if the text still overflows.
            if (spanStart == -1) {
                break;
            }

            subSequence = subSequence.substring(spanStart, subSequence.length()).trim();
        }

        String cutText = EllipsizingTextView.ELLIPSIS + subSequence;
        SpannableStringBuilder spans = new SpannableStringBuilder(cutText);
        if (text instanceof Spanned) {
            // Spans are taken from the last cutText.length() characters of the original, so they
            // line up with the end of the result.
            TextUtils.copySpansFrom((Spanned) text, length - cutText.length(), length, null, spans, 0);
        }

        return spans;
    }
}
