package com.jaltelio.QDReader.framework.widget.richtext.holder;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.widget.richtext.book.BookInfo;
import com.jaltelio.QDReader.framework.widget.richtext.span.BookSpan;
import com.jaltelio.QDReader.framework.widget.richtext.span.HorizontalRuleSpan;
import com.jaltelio.QDReader.framework.widget.richtext.span.PlaceholderSpan;

/**
 * Converts the editor's text to HTML and back. Styles and quotes go through android.text.Html
 * (b, i, u, strike, blockquote); a horizontal rule is the line "[hr]" and a book card is a line
 * holding the book's JSON, both kept as text and given their spans again by parse. Placeholder
 * characters are not written.
 */
public class RichTextHelper {

    private static final String HR = "[hr]";

    public static String toHtml(Spanned text) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder copy = new SpannableStringBuilder(text);
        PlaceholderSpan[] placeholders = copy.getSpans(0, copy.length(), PlaceholderSpan.class);
        for (int i = placeholders.length - 1; i >= 0; i--) {
            int start = copy.getSpanStart(placeholders[i]);
            int end = copy.getSpanEnd(placeholders[i]);
            copy.removeSpan(placeholders[i]);
            if (start >= 0 && end > start) {
                copy.delete(start, end);
            }
        }
        return Html.toHtml(copy);
    }

    /**
     * An empty or null text gives an empty result.
     */
    public static CharSequence parse(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        Context context = AppHolder.getApplication();
        int lineStart = 0;
        while (lineStart < text.length()) {
            int lineEnd = TextUtils.indexOf(text, '\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = text.length();
            }
            String line = text.subSequence(lineStart, lineEnd).toString().trim();
            if (HR.equals(line)) {
                text.setSpan(new HorizontalRuleSpan(context), lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (line.startsWith("{") && line.endsWith("}") && line.contains("\"BookId\"")) {
                BookInfo book = BookInfo.fromJson(line);
                if (book != null && book.bookId > 0) {
                    text.setSpan(new BookSpan(context, book), lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            lineStart = lineEnd + 1;
        }
        return text;
    }
}
