/*
 * Holds the views of one action row: an icon, a name and a description, looked up from the row
 * layout by id. Only the icon is wired to this holder as its click listener, and the name and
 * description fields are public so the code that binds the row sets their text directly.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class ActionHolder extends ItemViewHolder implements View.OnClickListener{
    private Context context;

    public ImageView actionIcon;
    public TextView actionName;
    public TextView actionDesc;

    public ActionHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        actionIcon = (ImageView)itemView.findViewById(R.id.imgAction);
        actionIcon.setOnClickListener(this);
        actionName = (TextView) itemView.findViewById(R.id.tvActionName);
        actionDesc = (TextView) itemView.findViewById(R.id.tvActionDesc);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgAction) {
        }
    }
}
