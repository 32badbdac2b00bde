/*
 * Holds the views of one special honor row: layout wrapper, icon, title, subtitle, date and two
 * dividers. They are found once by id so BookHonorAdapter.bindHeaderViewHolder can set them on
 * each bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class SpecialHonorViewHolder extends ItemViewHolder {
    public View bottomDivider;
    public View categoryDivider;
    public TextView date;
    public ImageView icon;
    public RelativeLayout itemLayout;
    public TextView subtitle;
    public TextView title;


    public SpecialHonorViewHolder(View itemView) {
        super(itemView);

        // This is the wrapper that bindHeaderViewHolder hides when special honors are switched
        // off.
        this.itemLayout = ((RelativeLayout)itemView.findViewById(R.id.book_honor_special_item_layout));
        this.icon = ((ImageView)itemView.findViewById(R.id.icon_qdimageview));
        this.title = ((TextView)itemView.findViewById(R.id.title_textview));
        this.subtitle = ((TextView)itemView.findViewById(R.id.subtitle_textview));
        this.date = ((TextView)itemView.findViewById(R.id.date_textview));
        // Only one of the two dividers shows per row: the last special honor shows
        // categoryDivider, and every other row shows bottomDivider.
        this.bottomDivider = itemView.findViewById(R.id.bottom_divider_view);
        this.categoryDivider = itemView.findViewById(R.id.category_divider_view);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
