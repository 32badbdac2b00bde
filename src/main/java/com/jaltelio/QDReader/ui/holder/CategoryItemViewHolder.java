/*
 * Caches the views of a category grid cell for code that keeps holders outside RecyclerView. The
 * constructor looks each view up once through initViews, and callers fill the public fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class CategoryItemViewHolder extends CommonItemViewHolder {

    public ImageView coverView,hotView;
    public TextView categoryView,tipView;
    public LinearLayout itemLayout;

    public CategoryItemViewHolder(View view) {
        initViews(view);
    }

    public void initViews(View view) {
        itemLayout = (LinearLayout) view.findViewById(R.id.item);
        coverView = (ImageView) view.findViewById(R.id.cover);
        categoryView = (TextView) view.findViewById(R.id.category);
        tipView = (TextView) view.findViewById(R.id.tip);
        hotView = (ImageView) view.findViewById(R.id.hot);
    }
}
