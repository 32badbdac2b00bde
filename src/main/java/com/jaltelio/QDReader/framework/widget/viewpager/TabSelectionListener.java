/*
 * Callbacks from QDViewPagerTabView for tab clicks and pager page selection.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

public interface TabSelectionListener
{
    void onTabClicked(int i);
    
    void onPageSelected(int i);
}
