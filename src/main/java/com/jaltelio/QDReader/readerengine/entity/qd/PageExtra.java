/*
 * Plain holder for a text and a count, which start as null and zero. When an instance is set on a
 * PageElement, that element's style-3 or style-4 checks report it as purchased rather than needing
 * purchase.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;

public class PageExtra
{

    public PageExtra()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    private String text;
    private int count;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

}
