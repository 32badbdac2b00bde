/*
 * Shows the title of the column attached to the bound item in a single TextView. A missing column
 * leaves the previous text in place, which on a recycled row is the last bound title.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;

class TitleViewHolder extends AbstractBookViewHolder {
    TextView titleView;

    public TitleViewHolder(View itemView, Context context) {
        super(itemView, context);

        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void bindDetails() {
        ColumnInfo info = bookData.getColumn();
        if (info != null) {
            titleView.setText(info.title);
        }
    }
}
