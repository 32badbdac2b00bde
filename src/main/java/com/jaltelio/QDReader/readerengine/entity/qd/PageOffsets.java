package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;

/**
 * Holds an index and left, right, top and bottom positions. This class has no setters, so all
 * stay 0 after construction.
 */
public class PageOffsets
{
    
    public PageOffsets()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
    
    private int    index;
    private float  left;
    private float  right;
    private float  top;
    private float  bottom;
    

    public int getIndex()
    {
        return index;
    }

    public float getLeft()
    {
        return left;
    }
    
    public float getRight()
    {
        return right;
    }

    public float getTop()
    {
        return top;
    }
    
    public float getBottom()
    {
        return bottom;
    }
}
