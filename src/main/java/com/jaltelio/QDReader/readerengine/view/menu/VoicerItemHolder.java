/*
 * Holds the name label and arrow views of one voice list row.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.widget.ImageView;
import android.widget.TextView;

class VoicerItemHolder {
    TextView nameView;
    ImageView arrowView;
}
