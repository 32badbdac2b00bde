/*
 * Mutable paragraph record with text, tag, index, size, a start/end range, a flag and a bounding
 * Rect. equals treats two paragraphs with the same non-null text as equal, and otherwise falls
 * back to identity. copy makes a shallow clone with its own Rect, so bounds changes made through
 * the copy's Rect do not reach the original.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;

import com.android.internal.util.Predicate;

public class PageParagraph implements Cloneable
{

    private String text;
    private String tag;
    private int index;
    private int height;
    private int width;

    private int end;
    private int start;
    @SuppressWarnings("unused")
    private int spacing;
    private boolean flag;
    @SuppressWarnings("unused")
    private int offset;

    private Rect bounds;

    public PageParagraph()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public boolean equals(Object p)
    {
        // Text decides alone: two paragraphs with text "a" but different index or bounds are
        // equal. When this paragraph's text is null, only the same instance matches.
        if (p instanceof PageParagraph && text != null && text.equals(((PageParagraph) p).text))
        {
            return true;
        }
        return super.equals(p);
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * The copy shares the text and tag strings; only bounds is rebuilt. When bounds is null,
     * building the new Rect throws, the exception is swallowed, and the clone comes back with null
     * bounds.
     */
    public PageParagraph copy()
    {
        PageParagraph clone = null;
        try
        {
            clone = (PageParagraph) super.clone();
            clone.setBounds(new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom));
        }
        catch (Exception e)
        {
        }
        return clone;
    }

    public Rect getBounds()
    {
        return bounds;
    }

    public void setPaddedBounds(int left, int top, int right, int bottom)
    {
        // Every coordinate is shifted by 2, so the rectangle moves down and right by 2 without
        // changing size: (0, 0, 100, 50) becomes (2, 2, 102, 52).
        bounds = new Rect(left + 2, top + 2, right + 2, bottom + 2);
    }

    public void setBounds(Rect bounds)
    {
        // Stores the given Rect by reference, unlike copy, which rebuilds it.
        this.bounds = bounds;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        return end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    public boolean isFlag()
    {
        return flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

}
