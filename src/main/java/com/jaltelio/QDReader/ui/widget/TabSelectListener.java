package com.jaltelio.QDReader.ui.widget;

/**
 * Page callbacks from a tab strip. PageChangeHandler calls only onPageSelected.
 */
public interface TabSelectListener {
    public void onPageSelected(int position);
    public void onPageScrolled(int position);

}
