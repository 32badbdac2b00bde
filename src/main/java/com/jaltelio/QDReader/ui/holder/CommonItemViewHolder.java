/*
 * Plain base holder with icon, name and extra text fields for subclasses or callers to fill.
 */
package com.jaltelio.QDReader.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

public abstract class CommonItemViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView extraView;
}
