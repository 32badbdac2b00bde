/*
 * Finds the views of one update row once, at construction. UpdateAdapter's binding then only sets
 * the icon, the texts and the divider's visibility through these stored references, and the owning
 * adapter is kept in owner.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class UpdateViewHolder extends ItemViewHolder {

    public RelativeLayout layoutItem;
    public ImageView bookIcon;
    public TextView bookNameView;
    public TextView bookAuthorView;
    public TextView updateChapterView;
    public TextView updateTimeView;
    public LinearLayout divider;

    final UpdateAdapter owner;

    public UpdateViewHolder(UpdateAdapter adapter, View v) {
        super(v);
        this.owner = adapter;
        // Each cast requires the layout's view under that id to have the matching type.
        // UpdateAdapter toggles R.id.fengge_line as the divider, so it must be a LinearLayout, or
        // construction throws.
        this.layoutItem = (RelativeLayout) v.findViewById(R.id.layout_item);
        this.bookIcon = (ImageView) v.findViewById(R.id.bookListIcon);
        this.bookNameView = (TextView) v.findViewById(R.id.bookName);
        this.bookAuthorView = (TextView) v.findViewById(R.id.bookAuthor);
        this.updateChapterView = (TextView) v.findViewById(R.id.updateChapter);
        this.updateTimeView = (TextView) v.findViewById(R.id.updateTime);
        this.divider = (LinearLayout) v.findViewById(R.id.fengge_line);
    }
}
