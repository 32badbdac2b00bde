/*
 * Mutable record of an integer start and end, a text label and a selected flag, with plain getters
 * and setters. Nothing checks the values, so start may exceed end. Fields start at 0, null and
 * false. Its shape matches PageSelection, the type RichPage keeps in its selection list.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;

public class PageRange
{

    public PageRange()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    private int start;
    private int end;
    private String label;
    private boolean selected;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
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

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

}
