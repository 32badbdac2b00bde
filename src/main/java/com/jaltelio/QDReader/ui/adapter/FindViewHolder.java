package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

/**
 * Holds the views of one find_list_item row, looked up once at creation. The fields are public so
 * FindAdapter can set them directly.
 */
class FindViewHolder extends ItemViewHolder {
    public LinearLayout findLayout;
    public View layout;
    public ImageView icon;
    public TextView name;
    public TextView subTitle;
    public TextView subRedTitle;
    public ImageView subIcon;
    public View pointView;
    public View underLine;
    public View bottomView;

    public FindViewHolder(View itemView) {
        super(itemView);
        findLayout = (LinearLayout) itemView.findViewById(R.id.find_layout);
        layout = itemView.findViewById(R.id.layout);
        icon = (ImageView) itemView.findViewById(R.id.Icon);
        name = (TextView) itemView.findViewById(R.id.Name);
        subTitle = (TextView) itemView.findViewById(R.id.SubTitle);
        subRedTitle = (TextView) itemView.findViewById(R.id.SubRedTitle);
        subIcon = (ImageView) itemView.findViewById(R.id.SubIcon);
        // This is the same R.id.point view that the click listener hides.
        pointView = itemView.findViewById(R.id.point);
        underLine = itemView.findViewById(R.id.under_line);
        bottomView = itemView.findViewById(R.id.bottom_view);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
