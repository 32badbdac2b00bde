package com.jaltelio.QDReader.ui.view.audiobuy;

import android.support.v7.widget.RecyclerView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class BuyChapterScrollListener extends RecyclerView.OnScrollListener
{
  final BuyChapterView buyView;

  BuyChapterScrollListener(BuyChapterView paramBuyChapterView)
  {
    super();
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      Logger.d("SCROLL_STATE_IDLE");
      // activityFinished is true while dragging or settling, and false once idle.
      this.buyView.activityFinished = false;
      break;
    case 1:
      Logger.d("SCROLL_STATE_DRAGGING");
      this.buyView.activityFinished = true;
      break;
    case 2:
      Logger.d("SCROLL_STATE_SETTLING");
      this.buyView.activityFinished = true;
      break;
    default:
      Logger.d("SCROLL_STATE_DEFAULT");
      break;
    }
    super.onScrollStateChanged(paramRecyclerView, paramInt);
  }

  @Override
  public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2)
  {
    if (this.buyView.scrollPending)
    {
      // Cleared first, so the onScrolled that scrollBy triggers does not correct again.
      this.buyView.scrollPending = false;
      // Clamps the target into 0 to size-1; an empty list gives 0.
      int i = Math.min(this.buyView.currentChapterPosition, this.buyView.chapters.size() - 1);
      int j = Math.max(i, 0);
      int k = this.buyView.layoutManager.findFirstVisibleItemPosition();
      int m = this.buyView.findChapterGroupIndex(j);
      int n = this.buyView.findChapterGroupIndex(k);
      // Child index of the target: j 12 and k 5 give 6.
      int i1 = j - k - 1;
      int i2;
      if ((i1 >= 0) && (i1 < this.buyView.recyclerView.getChildCount()))
        i2 = this.buyView.recyclerView.getChildAt(i1).getTop() - (2 + (m - n)) * this.buyView.iconSizePx;
      else
        i2 = 0 - this.buyView.iconSizePx;
      this.buyView.recyclerView.scrollBy(0, i2);
    }
  }
}
