/*
 * Holds the icon and label views of one menu item row.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
    ImageView imageView;
    TextView textView;
}
