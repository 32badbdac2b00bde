/*
 * Caches the views of one admin row, found by id once when the holder is created: the row layout
 * toggled by show and hide, the avatar, name, fans level, and the remove control that only owners
 * see.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class DiscussAdminViewHolder extends ItemViewHolder{

    RelativeLayout itemLayout;
    ImageView icon;
    TextView nameText;
    TextView levelText;
    TextView removeText;

    DiscussAdminViewHolder(View v){
        super(v);
        itemLayout = (RelativeLayout) v.findViewById(R.id.admin_item_relativelayout);
        icon = (ImageView) v.findViewById(R.id.icon_qdimageview);
        nameText = (TextView) v.findViewById(R.id.name_textview);
        levelText = (TextView) v.findViewById(R.id.level_textview);
        removeText = (TextView) v.findViewById(R.id.remove_textview);
    }

}
