/*
 * Handles taps on a chapter row's content area. It reads the BuyChapterTag on the tapped view and
 * animates that row's checkbox to the opposite of its current state, while taps on other view ids
 * do nothing.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.BuyChapterTag;
import com.jaltelio.QDReader.ui.holder.ChapterViewHolder;

class BuyChapterRowClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterRowClickListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.contentLayout:
      // The tapped view's tag must be a BuyChapterTag, or this cast throws.
      BuyChapterTag tag = (BuyChapterTag)view.getTag();
      int position = tag.position;
      ChapterViewHolder holder = tag.holder;
      if (holder.checkBox.isChecked())
      {
        holder.checkBox.setCheckAnimation(false);
        break;
      }
      holder.checkBox.setCheckAnimation(true);
      break;
    default:
      break;
    }
  }
}
