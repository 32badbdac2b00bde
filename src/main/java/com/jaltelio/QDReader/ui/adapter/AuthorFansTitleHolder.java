/*
 * Holds the fan portrait and name views of one author_fans_title_item row, looked up once at
 * construction so binding does not search the view tree again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class AuthorFansTitleHolder
  extends ItemViewHolder
{
  public ImageView fansImage;
  final AuthorFansAdapter owner;
  public TextView titleText;
  
  public AuthorFansTitleHolder(AuthorFansAdapter owner, View view)
  {
    super(view);
    this.owner = owner;
    fansImage = ((ImageView)view.findViewById(R.id.imgFans));
    titleText = ((TextView)view.findViewById(R.id.tvTitle));
  }
}
