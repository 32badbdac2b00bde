/*
 * A pager that ignores swipes until setScrollable(true) is called. While the flag is clear, both
 * touch hooks return false, so the pager neither intercepts nor consumes touches and they pass on
 * to its children or parent.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.internal.util.Predicate;

public class QDNoScrollViewPager extends QDViewPager
{
	/**
	 * Starts false, so a new pager ignores swipes. This flag is separate from the inherited
	 * scrollLocked, which the super calls still check once this is true.
	 */
	private boolean scrollable = false;

    public QDNoScrollViewPager(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent even)
	{
		if (scrollable)
			return super.onInterceptTouchEvent(even);
		else
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if (scrollable)
			return super.onTouchEvent(ev);
		else
			return false;
	}
	
	public void setScrollable(boolean scrollable) 
	{
		this.scrollable = scrollable;
	}
}
