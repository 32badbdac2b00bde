/*
 * Holds the views of one chapter-list row, including a batch-select checkbox, so an adapter can
 * set the name, price, status and time and toggle the selection. All lookups happen once in the
 * constructor, and the class has no binding logic of its own.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;

public class ChapterViewHolder extends ItemViewHolder {

    public TextView nameView,priceView;
    public TextView statusView,timeView;
    public View topLine;
    public QDCheckBox checkBox;
    public View contentLayout;

    public ChapterViewHolder(View view) {
        super(view);
        contentLayout = view.findViewById(R.id.contentLayout);
        checkBox = (QDCheckBox) view.findViewById(R.id.cbxBatchSelect);
        nameView = (TextView) view.findViewById(R.id.text_Name);
        priceView = (TextView) view.findViewById(R.id.chapter_Price);
        topLine = view.findViewById(R.id.line_top);
        statusView = (TextView) view.findViewById(R.id.chaptet_status);
        timeView = (TextView) view.findViewById(R.id.text_time);
    }
}
