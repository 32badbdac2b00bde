/*
 * Holds the title and date text views of one common honor row. They are found once by id so
 * BookHonorAdapter.bindContentViewHolder can set them on each bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class CommonHonorViewHolder extends ItemViewHolder {
    public TextView date;
    public TextView title;


    public CommonHonorViewHolder(View itemView) {
        super(itemView);

        this.title = ((TextView)itemView.findViewById(R.id.title_textview));
        this.date = ((TextView)itemView.findViewById(R.id.date_textview));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
