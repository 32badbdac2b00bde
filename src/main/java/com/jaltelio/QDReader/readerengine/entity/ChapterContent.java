package com.jaltelio.QDReader.readerengine.entity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * The text of one chapter as laid out, with the spans (avatars, mark lines) attached to ranges of
 * it. Lines are separated by "\r\n", the break the paginator splits on.
 */
public class ChapterContent extends SpannableStringBuilder
{
    /**
     * Replaces the whole text and drops every span.
     */
    public ChapterContent setText(String text)
    {
        clearSpans();
        replace(0, length(), text == null ? "" : text);
        return this;
    }

    /**
     * Appends text; with newLine the line is closed by "\r\n".
     */
    public ChapterContent append(String text, boolean newLine)
    {
        append(text == null ? "" : text);
        if (newLine)
        {
            append("\r\n");
        }
        return this;
    }

    /**
     * Appends text as append(String, boolean) does, with span covering the appended text.
     */
    public ChapterContent append(String text, boolean newLine, Object span)
    {
        int start = length();
        append(text, newLine);
        int end = start + (text == null ? 0 : text.length());
        if (span != null)
        {
            setSpan(span, start, end);
        }
        return this;
    }

    public void setSpan(Object span, int start, int end)
    {
        setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Replaces every match of regex in the text; spans on untouched ranges stay where they are.
     */
    public void replaceAll(String regex, String replacement)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(this);
        java.util.ArrayList<int[]> ranges = new java.util.ArrayList<int[]>();
        while (m.find())
        {
            ranges.add(new int[] { m.start(), m.end() });
        }
        // From the end, so earlier offsets stay valid.
        for (int i = ranges.size() - 1; i >= 0; i--)
        {
            replace(ranges.get(i)[0], ranges.get(i)[1], replacement);
        }
    }
}
