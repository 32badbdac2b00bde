/*
 * RecyclerView whose setLayoutManager(Context) overload installs a HeightMeasuringLayoutManager,
 * which measures every item so that the list's height can follow its content. Callers must use
 * that overload, not the inherited setLayoutManager, for the content-based height to apply.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;

public class QDCustomHeightRecycleView extends RecyclerView
{
    public QDCustomHeightRecycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDCustomHeightRecycleView(Context context)
    {
        super(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDCustomHeightRecycleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setLayoutManager(Context context)
    {
        setLayoutManager(new HeightMeasuringLayoutManager(this, context));
    }
}
