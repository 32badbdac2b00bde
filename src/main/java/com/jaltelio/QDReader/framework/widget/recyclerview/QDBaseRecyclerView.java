/*
 * RecyclerView base that routes scroll events through one internal listener to a single
 * replaceable external listener, and scales the speed of vertical flings. setOnScrollListener
 * stores the external listener and installs the internal one the first time. Later calls only swap
 * the stored listener, which the internal one reads on every event. Setting null stops the
 * forwarding but leaves the internal listener in place.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;

public abstract class QDBaseRecyclerView extends RecyclerView
{
    RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener internalScrollListener;
    /**
     * Multiplier for vertical fling velocity: 1.0 leaves flings unchanged and 0.5 halves them.
     */
    private double flingScale = 1.0D;

    public QDBaseRecyclerView(Context context)
    {
        super(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDBaseRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public QDBaseRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener)
    {
        this.scrollListener = listener;

        installInternalListener();
    }

    // Scales the vertical fling velocity by flingScale.
    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        // A velocityY of 4000 with a scale of 0.5 becomes 2000. The int cast truncates toward
        // zero, and horizontal velocity passes through unchanged.
        velocityY = (int) (velocityY * this.flingScale);
        return super.fling(velocityX, velocityY);
    }

    public void installInternalListener()
    {
        // The null check means repeated calls install the wrapper only once.
        if (this.internalScrollListener == null)
        {
            this.internalScrollListener = new RecyclerView.OnScrollListener()
            {
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (QDBaseRecyclerView.this.scrollListener != null)
                    {
                        QDBaseRecyclerView.this.scrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    if (QDBaseRecyclerView.this.scrollListener != null)
                    {
                        QDBaseRecyclerView.this.scrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }
            };

            // Registers with the superclass directly. Calling this class's own setOnScrollListener
            // would replace the external listener with the wrapper.
            super.setOnScrollListener(this.internalScrollListener);
        }
    }

    public boolean isScrolling()
    {
        // 0 is the idle scroll state, so both dragging and settling count as scrolling.
        return getScrollState() != 0;
    }

    public void setflingScale(double scale)
    {
        flingScale = scale;
    }
}
