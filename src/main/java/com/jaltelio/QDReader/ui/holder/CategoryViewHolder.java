/*
 * Finds a category label and a name label in a row view at construction and exposes them as public
 * fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class CategoryViewHolder extends CommonItemViewHolder
{
    public TextView nameView2;
    public TextView categoryView;

    public CategoryViewHolder(View itemView, int viewType)
    {
        bindViews(itemView, viewType);
    }

    public void bindViews(View view, int viewType)
    {
        categoryView = (TextView) view.findViewById(R.id.category);
        // Assigns the inherited nameView as well, so both fields refer to one TextView.
        nameView = nameView2 = (TextView) view.findViewById(R.id.name);
    }



}
