/*
 * Holds the checkbox, name text and content container of one chapter row, looked up once from the
 * row view so callers can reuse them on each bind.
 */
package com.jaltelio.QDReader.ui.chapterlist;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.ui.adapter.FilterAdapter;

public class ChapterViewHolder {
    public QDCheckBox chapterSelect;
    public TextView chapterName;
    private FilterAdapter adapter;
    public View contentView;

    public ChapterViewHolder(View itemView, FilterAdapter Adapter) {
        bindViews(itemView);
        adapter = Adapter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void bindViews(View itemView) {
        contentView = itemView.findViewById(R.id.contentLayout);
        chapterSelect = itemView.findViewById(R.id.cbxChapterSelect);
        chapterName = itemView.findViewById(R.id.txtChapterName);
        // The unlock view is hidden here, once per row view, and this class never shows it again.
        itemView.findViewById(R.id.chapterunLock).setVisibility(View.GONE);
    }
}
