package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

/**
 * Cell of the category grid: cover, name, book count and a hot mark inside one clickable layout.
 * CategoryGridAdapter keeps it in the cell's tag.
 */
public class CategoryGridViewHolder {
    public View itemLayout;
    public ImageView coverView;
    public TextView categoryView;
    public TextView tipView;
    public View hotView;

    public CategoryGridViewHolder(View convertView) {
        itemLayout = convertView.findViewById(R.id.itemLayout);
        coverView = (ImageView) convertView.findViewById(R.id.categoryImage);
        categoryView = (TextView) convertView.findViewById(R.id.categoryName);
        tipView = (TextView) convertView.findViewById(R.id.categoryCount);
        hotView = convertView.findViewById(R.id.ivHot);
    }
}
