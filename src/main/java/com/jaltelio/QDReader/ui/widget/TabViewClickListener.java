package com.jaltelio.QDReader.ui.widget;

import android.view.View;

/**
 * onClick2 receives the tapped tab view and its index.
 */
public interface TabViewClickListener {
    void onClick2(View tab, int tabIndex) ;
}
