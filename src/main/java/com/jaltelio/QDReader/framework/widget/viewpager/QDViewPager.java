/*
 * Extends the support ViewPager with a flag that turns swipe handling off, a wrap_content height
 * mode, and touch dispatch that negotiates with the parent. dispatchTouchEvent sees every event
 * first. On a down it stops ancestors from intercepting. On a move that is more vertical than
 * horizontal it lets them intercept again, so a vertically scrolling container around the pager
 * can still scroll. The intercept and touch hooks hand events to ViewPager only while the pager is
 * unlocked, and they swallow any IllegalArgumentException it throws.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class QDViewPager extends ViewPager
{
    /**
     * Read by both touch hooks. lockScroll sets it; unlockScroll and init clear it.
     */
    protected boolean scrollLocked;

    /**
     * Coordinates of the previously dispatched event, used to measure travel on the next move.
     */
    protected int lastTouchX;

    protected int lastTouchY;

    protected int notInterceptIndex;

    public QDViewPager(Context context)
    {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Back to the starting state: scrolling allowed.
     */
    public void init()
    {
        unlockScroll();
    }

    public void addPageChangeListener(OnPageChangeListener listener)
    {
        addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(OnPageChangeListener listener)
    {
        removeOnPageChangeListener(listener);
    }

    /**
     * 禁止viewpager滚动
     */
    public void lockScroll()
    {
        scrollLocked = true;
    }

    /**
     * 允许viewpager滚动
     */
    public void unlockScroll()
    {
        scrollLocked = false;
    }

    public void setNotInterceptIndex(int index)
    {
        notInterceptIndex = index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // With a wrap_content height, each child is measured with an unspecified height, and the
        // pager is then forced to exactly the tallest child's height. For example, children 120
        // and 200 px tall give a 200 px pager. Any other height goes straight to ViewPager's own
        // measuring.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                View view = getChildAt(i);
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int height = view.getMeasuredHeight();
                if (height > maxHeight)
                {
                    maxHeight = height;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!scrollLocked)
        {
            try
            {
                // If ViewPager throws IllegalArgumentException, it is logged and the event is
                // reported as not intercepted.
                return super.onInterceptTouchEvent(ev);
            }
            catch (IllegalArgumentException e)
            {
                Logger.exception(e);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!scrollLocked)
        {
            try
            {
                // If ViewPager throws IllegalArgumentException, its stack trace is printed and the
                // event is reported as not consumed.
                return super.onTouchEvent(ev);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 按下时禁止父窗口拦截事件。
     * 移动时，若y的移动幅度大于x的移动幅度，则重新允许父窗口拦截事件。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = Math.abs(x - lastTouchX);
                int yDiff = Math.abs(y - lastTouchY);
                // The parent gets control back only when vertical travel is greater than
                // horizontal travel; equal travel keeps it blocked. For example, a move from
                // (100,50) to (103,60) gives xDiff 3 < yDiff 10, so the parent may take over.
                if (xDiff < yDiff) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Stored for every action, including the down, so the first move is measured from the
        // touch-down point.
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

}
