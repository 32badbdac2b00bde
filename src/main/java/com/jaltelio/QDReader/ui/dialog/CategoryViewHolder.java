/*
 * Holds the name and tag text views of one category grid cell, so CategoryAdapter looks them up
 * once per inflated view and reuses them when the view is recycled.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class CategoryViewHolder {
    final CategoryPickerDialog owner;
    public TextView nameView;
    public TextView tagView;
    public CategoryViewHolder(CategoryPickerDialog owner,View view){
        this.owner=owner;
        nameView=(TextView)view.findViewById(R.id.tvName);
        tagView=(TextView)view.findViewById(R.id.tvTag);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
