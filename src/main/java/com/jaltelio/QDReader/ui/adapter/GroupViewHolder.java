/*
 * Holds the three child views of one grid cell, so GroupAdapter can reuse them through the view
 * tag without calling findViewById again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder
{

    public GroupViewHolder()
    {
    }

    public ImageView cover;
    public TextView count;
    public TextView title;
}
