/*
 * Caches the layout, label, icon and arrow views of one filter category row so an adapter can set
 * them without repeated lookups; it holds no data and keeps no state of its own.
 */
package com.jaltelio.QDReader.ui.chapterlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class FilterViewHolder {
    public RelativeLayout filterLayout;
    public TextView filterText;
    public ImageView filterIcon;
    public ImageView filterArrow;

    public FilterViewHolder(View itemView) {

        bindViews(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Each field is null if the row layout lacks the matching id, since findViewById returns null
     * in that case.
     */
    private void bindViews(View itemView) {
        filterLayout = itemView.findViewById(R.id.search_filter_category_layout);
        filterText = itemView.findViewById(R.id.search_filter_category_text);
        filterIcon = itemView.findViewById(R.id.search_filter_category_icon);
        filterArrow=itemView.findViewById(R.id.search_filter_category_arrow);
    }
}
