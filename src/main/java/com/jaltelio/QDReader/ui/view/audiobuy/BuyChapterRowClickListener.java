package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.BuyChapterTag;
import com.jaltelio.QDReader.ui.holder.ChapterViewHolder;

class BuyChapterRowClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterRowClickListener(BuyChapterView paramBuyChapterView)
  {
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Only the row content reacts: the animated check goes to the opposite of the box's current
   * state, so tapping the row toggles it.
   */
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.contentLayout:
      BuyChapterTag localBuyChapterTag = (BuyChapterTag)paramView.getTag();
      int i = localBuyChapterTag.position;
      ChapterViewHolder localChapterViewHolder = localBuyChapterTag.holder;
      if (localChapterViewHolder.checkBox.isChecked())
      {
        localChapterViewHolder.checkBox.setCheckAnimation(false);
        break;
      }
      localChapterViewHolder.checkBox.setCheckAnimation(true);
      break;
    default:
      break;
    }
  }
}
