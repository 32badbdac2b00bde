/*
 * Finds a row's views once at construction so an adapter can fill them without repeated lookups:
 * the inherited icon, name and extra fields, plus chapter and time labels, a batch-select checkbox
 * and a divider layout.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;

public class UpdateBookViewHolder extends CommonItemViewHolder
{
    public TextView updateChapterView;
    public TextView updateTimeView;
    public QDListViewCheckBox checkBox;
    public LinearLayout divider;

    public UpdateBookViewHolder(View itemView)
    {
        bindViews(itemView);
    }

    public void bindViews(View view)
    {
        iconView = (ImageView) view.findViewById(R.id.bookListIcon);
        nameView = (TextView) view.findViewById(R.id.bookName);
        // The extra field is filled from the bookAuthor view.
        extraView = (TextView) view.findViewById(R.id.bookAuthor);

        updateChapterView = (TextView) view.findViewById(R.id.updateChapter);
        updateTimeView = (TextView) view.findViewById(R.id.updateTime);
        checkBox = (QDListViewCheckBox) view.findViewById(R.id.cbxBatchSelect);
        divider = (LinearLayout) view.findViewById(R.id.fengge_line);

    }



}
