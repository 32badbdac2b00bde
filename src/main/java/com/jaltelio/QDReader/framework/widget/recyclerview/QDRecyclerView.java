/*
 * RecyclerView that can keep its last item in view while its size changes. onMeasure records
 * whether the last item is visible. When lockInLast is on and the bottom edge moved while the last
 * item was visible, onLayout posts a scroll to the last item. Both methods read the layout
 * manager, so it must be a LinearLayoutManager set through setLayoutManager.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;

public class QDRecyclerView extends QDBaseRecyclerView
{
    LinearLayoutManager layoutManager;
    private boolean atLastItem;
    private int lastHeight;
    /**
     * Used to post the scroll instead of scrolling during layout.
     */
    private WeakCallbackHandler handler = new WeakCallbackHandler(null);
    private boolean lockInLast = false;

    public QDRecyclerView(Context context)
    {
        super(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // True only when the final adapter item is at least partly visible: with 20 items, a last
        // visible position of 19 sets it.
        this.atLastItem = (this.layoutManager.findLastVisibleItemPosition() == this.layoutManager.getItemCount() - 1);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Keeps the last item in view when the height changes while it is shown.
        if ((this.lockInLast) && (b != this.lastHeight) && (this.atLastItem))
        {
            // Cleared so that only one scroll is posted until the next measure finds the last item
            // visible again.
            this.atLastItem = false;
            this.handler.post(new Runnable()
            {
                public void run()
                {
                    QDRecyclerView.this.layoutManager.scrollToPosition(QDRecyclerView.this.layoutManager.getItemCount() - 1);
                }
            });
        }

        // b is the bottom coordinate from the layout call, so any move of the bottom edge triggers
        // the check, not only a change in height.
        this.lastHeight = b;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout)
    {
        super.setLayoutManager(layout);
        // The cast throws for any layout manager that is not a LinearLayoutManager.
        this.layoutManager = ((LinearLayoutManager) layout);
    }

    public void scrollToItem(int position)
    {
        scrollToPosition(position);
    }

    public void setLockInLast(boolean lockInLast)
    {
        this.lockInLast = lockInLast;
    }
}
