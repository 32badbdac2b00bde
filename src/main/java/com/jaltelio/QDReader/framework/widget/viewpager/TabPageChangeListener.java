/*
 * Forwards ViewPager events into a QDViewPagerTabView by writing its package-private fields
 * directly. Scroll progress moves the highlight and scrolls the strip, and selection is passed to
 * the tab listener. When scrolling stops, the strip snaps to its start for the first page, to its
 * end for the last page, or otherwise keeps the current tab in view.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.support.v4.view.ViewPager;

import com.android.internal.util.Predicate;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final QDViewPagerTabView tabView;

    TabPageChangeListener(QDViewPagerTabView viewpagerTab)
    {
        tabView = viewpagerTab;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        tabView.currentPosition = position;
        tabView.positionOffset = positionOffset;
        // Requires a tab at position, so the tabs must have been populated before the pager
        // scrolls.
        tabView.scrollToTab(position, (int) (tabView.tabContainer.getChildAt(position).getWidth() * positionOffset));
        tabView.invalidate();
    }

    public void onPageSelected(int position)
    {
    	if (null != tabView.tabListener) {
    	    tabView.tabListener.onPageSelected(position);
    	}
    }

    public void onPageScrollStateChanged(int state)
    {
        // 0 is ViewPager.SCROLL_STATE_IDLE, so the snapping happens only after the pager comes to
        // rest.
        if (state == 0)
        {
            if (tabView.viewPager.getCurrentItem() == 0)
            {
                tabView.scrollTo(0, 0);
            }
            else if (tabView.viewPager.getCurrentItem() == tabView.tabCount - 1)
            {
                tabView.scrollTo(tabView.getScrollRange(), 0);
            }
            else
            {
                tabView.scrollToTab(tabView.viewPager.getCurrentItem(), 0);
            }
        }
    }
}
