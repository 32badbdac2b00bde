/*
 * Holds the tvType text view of a debug_setting_title row, which DebugSettingAdapter fills with an
 * entry's extra text for type 0 rows.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class DebugTitleHolder
  extends ItemViewHolder
{
  final DebugSettingAdapter owner;
  public TextView typeText;
  
  public DebugTitleHolder(DebugSettingAdapter owner, View view)
  {
    super(view);
    this.owner = owner;
    typeText = ((TextView)view.findViewById(R.id.tvType));
  }
}
