package com.jaltelio.QDReader.ui.widget;

/**
 * Page callbacks from a tab strip: PageChangeHandler calls onPageSelected; QDViewPagerSecondKillTabView
 * calls onTabSelected for a tab tap, onSelectOffset while dragging and onPageScrollStateChanged
 * with the page a drag settled on.
 */
public interface TabSelectListener {
    public void onPageSelected(int position);
    public void onTabSelected(int position);
    public void onSelectOffset(int position, float positionOffset);
    public void onPageScrollStateChanged(int position);

}
