package com.jaltelio.QDReader.ui.widget;

import android.view.View;

/**
 * onTabClick receives the tapped tab view and its index.
 */
public interface TabViewClickListener {
    void onTabClick(View tab, int tabIndex) ;
}
