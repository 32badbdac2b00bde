/*
 * Caches one bookmark row's five text views, so recycled rows skip findViewById.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

class BookMarkViewHolder
{

    BookMarkViewHolder()
    {
    }

    TextView titleView;
    TextView chapterView;
    TextView timeView;
    TextView areaView;
    TextView descView;
}
