/*
 * Stores line geometry: character offset and bounds arrays, start and end indices, line start and
 * end values, and two rectangles for the left and right sides. Only getLeftEdge and getRightEdge
 * derive anything; each reads one side of the matching rectangle and falls back to 0 when it is
 * unset. Arrays are kept by reference, so later changes to an array passed in show through the
 * getters.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;

import com.android.internal.util.Predicate;

public class PageLayout
{
    private float[] charOffsets;
    private Rect[] charBounds;
    private int startIndex;
    private int endIndex;
    private int lineEnd;
    private int lineStart;
    private Rect leftRect;
    private Rect rightRect;
    
    public PageLayout()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
    
    public float[] getCharOffsets()
    {
        return charOffsets;
    }
    
    /**
     * Stores the caller's array itself, with no length check against the bounds array or the index
     * range.
     */
    public void setCharOffsets(float[] charOffsets)
    {
        this.charOffsets = charOffsets;
    }
    
    public Rect[] getCharBounds()
    {
        return charBounds;
    }
    
    public void setCharBounds(Rect[] charBounds)
    {
        this.charBounds = charBounds;
    }
    
    public int getStartIndex()
    {
        return startIndex;
    }
    
    public int getEndIndex()
    {
        return endIndex;
    }
    
    public int getRightEdge()
    {
        // Reads the right side of rightRect, e.g. a Rect of (10, 0, 250, 40) gives 250; null gives
        // 0, which looks the same as a rectangle whose right side is 0.
        return rightRect == null ? 0 : rightRect.right;
    }
    
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }
    
    public void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }
    
    public int getLeftEdge()
    {
        // Reads the left side of leftRect, e.g. a Rect of (12, 0, 100, 40) gives 12; null gives 0.
        return leftRect == null ? 0 : leftRect.left;
    }
    
    public int getLineStart()
    {
        return lineStart;
    }
    
    public void setLineStart(int lineStart)
    {
        this.lineStart = lineStart;
    }
    
    public Rect getLeftRect()
    {
        return leftRect;
    }
    
    public void setLeftRect(Rect leftRect)
    {
        this.leftRect = leftRect;
    }
    
    public Rect getRightRect()
    {
        return rightRect;
    }
    
    public void setRightRect(Rect rightRect)
    {
        this.rightRect = rightRect;
    }
    
    public int getLineEnd()
    {
        return lineEnd;
    }
    
    public void setLineEnd(int lineEnd)
    {
        this.lineEnd = lineEnd;
    }
}
