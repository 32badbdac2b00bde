package com.jaltelio.QDReader.readerengine.pagination;

import android.text.TextPaint;

import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Pages a memory-mapped plain text file by byte offsets. A rebuild cuts the whole text into pages
 * and records each page's byte length; createPage then lays out the page whose range setRange
 * gave. A page covers bytes [getLineCount(), getWordCount()) of the file.
 */
public class MappedPaginator extends BaseTextLayout
{
    private ByteBuffer data;
    private int dataLength;
    private int rangeBegin;
    private int rangeEnd;
    private final ArrayList<Integer> pageLengths = new ArrayList<Integer>();
    /**
     * Sorted byte offsets where chapters start; a page never runs across one.
     */
    private int[] chapterStarts = new int[0];

    public MappedPaginator(int width, int height)
    {
        super(width, height);
    }

    /**
     * A null buffer (mapping failed) pages as an empty text.
     */
    public void setData(ByteBuffer buffer, int length)
    {
        this.data = buffer;
        this.dataLength = buffer == null ? 0 : Math.min(length, buffer.capacity());
        this.pageLengths.clear();
    }

    public void setRange(int begin, int end)
    {
        this.rangeBegin = Math.max(0, begin);
        this.rangeEnd = Math.min(end, dataLength);
    }

    public void setChapterStarts(int[] starts)
    {
        this.chapterStarts = starts == null ? new int[0] : starts.clone();
        java.util.Arrays.sort(this.chapterStarts);
    }

    public int getPageCount()
    {
        return pageLengths.size();
    }

    public int getPageLength(int i)
    {
        return i >= 0 && i < pageLengths.size() ? pageLengths.get(i) : 0;
    }

    /**
     * With rebuild (or before the first rebuild) the page table is cut again. Returns the page of
     * the current range, or the first page when no range was set.
     */
    @Override
    public RichPage createPage(boolean rebuild)
    {
        if (rebuild || pageLengths.isEmpty())
        {
            pageLengths.clear();
            int offset = 0;
            while (offset < dataLength)
            {
                int length = layout(offset, nextBreak(offset), null);
                if (length <= 0)
                {
                    break;
                }
                pageLengths.add(length);
                offset += length;
            }
        }
        if (rangeEnd <= rangeBegin)
        {
            setRange(0, getPageLength(0));
        }
        RichPage page = new RichPage();
        page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        page.setLineCount(rangeBegin);
        page.setWordCount(rangeBegin + layout(rangeBegin, Math.max(rangeEnd, rangeBegin), page));
        return page;
    }

    /**
     * The first chapter start after offset, or the end of the data.
     */
    private int nextBreak(int offset)
    {
        for (int start : chapterStarts)
        {
            if (start > offset && start < dataLength)
            {
                return start;
            }
        }
        return dataLength;
    }

    /**
     * Lays lines from byte begin until the page is full or end is reached and returns the bytes
     * used. Elements are added to page when it is not null.
     */
    private int layout(int begin, int end, RichPage page)
    {
        if (data == null || begin >= end)
        {
            return 0;
        }
        Charset cs = Charset.forName(charset);
        // Decodes at most a few screens of text; a page never holds more.
        int window = Math.min(end - begin, 16 * 1024);
        byte[] bytes = new byte[window];
        ByteBuffer view = data.duplicate();
        view.position(begin);
        view.get(bytes, 0, window);
        String text = new String(bytes, cs);
        if (begin + window < end && text.length() > 1)
        {
            // The window may cut a multi-byte character: drop the last one, it is read again.
            text = text.substring(0, text.length() - 1);
        }
        TextPaint paint = settings.getBodyPaint();
        int width = settings.getContentWidth();
        float lineGap = settings.getLineHeight();
        float bottom = settings.getScreenHeight() - settings.getBottomHeight();
        int limit = settings.getLineCount();
        float top = settings.getHeaderHeight();
        int pos = 0;
        int lines = 0;
        while (pos < text.length() && lines < limit)
        {
            int lineEnd = text.indexOf('\n', pos);
            int paraEnd = lineEnd < 0 ? text.length() : lineEnd;
            String rest = text.substring(pos, paraEnd).replace("\r", "");
            int count = rest.length() == 0 ? 0 : paint.breakText(rest, true, width, null);
            float next = top + lineGap;
            if (lines > 0 && next > bottom)
            {
                break;
            }
            top = next;
            String lineText = rest.substring(0, count);
            // A line that ends its paragraph also consumes the break.
            int consumed = count >= rest.length() ? paraEnd - pos + (lineEnd < 0 ? 0 : 1) : count;
            if (page != null && lineText.length() > 0)
            {
                PageElement e = new PageElement();
                e.setStyle(1);
                e.setText(lineText);
                e.setLineSpacing(top);
                e.setScale(top);
                e.setStartOffset(begin + text.substring(0, pos).getBytes(cs).length);
                e.setEndOffset(begin + text.substring(0, pos + consumed).getBytes(cs).length);
                e.setHidden(count >= rest.length());
                layoutLine(e);
                page.addElement(e);
            }
            pos += consumed;
            lines++;
        }
        return text.substring(0, pos).getBytes(cs).length;
    }
}
