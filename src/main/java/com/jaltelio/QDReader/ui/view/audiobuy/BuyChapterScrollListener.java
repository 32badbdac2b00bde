/*
 * Tracks the chapter list's scrolling for BuyChapterView through fields it writes on that view.
 * activityFinished follows the scroll state, and scrollPending asks for one corrective scroll on
 * the next onScrolled. The correction reads the view's chapters, currentChapterPosition,
 * layoutManager, recyclerView, iconSizePx and findChapterGroupIndex, then shifts the list so the
 * current chapter sits a few icon heights below the top.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.support.v7.widget.RecyclerView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class BuyChapterScrollListener extends RecyclerView.OnScrollListener
{
  final BuyChapterView buyView;

  BuyChapterScrollListener(BuyChapterView buyView)
  {
    super();
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    switch (newState)
    {
    case RecyclerView.SCROLL_STATE_IDLE:
      Logger.d("SCROLL_STATE_IDLE");
      // activityFinished is true while dragging or settling, and false once idle.
      this.buyView.activityFinished = false;
      break;
    case RecyclerView.SCROLL_STATE_DRAGGING:
      Logger.d("SCROLL_STATE_DRAGGING");
      this.buyView.activityFinished = true;
      break;
    case RecyclerView.SCROLL_STATE_SETTLING:
      Logger.d("SCROLL_STATE_SETTLING");
      this.buyView.activityFinished = true;
      break;
    default:
      Logger.d("SCROLL_STATE_DEFAULT");
      break;
    }
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy)
  {
    if (this.buyView.scrollPending)
    {
      // Cleared first, so the onScrolled that scrollBy triggers does not correct again.
      this.buyView.scrollPending = false;
      // Clamps the target into 0 to size-1; an empty list gives 0.
      int cappedPosition = Math.min(this.buyView.currentChapterPosition, this.buyView.chapters.size() - 1);
      int targetPosition = Math.max(cappedPosition, 0);
      int firstVisible = this.buyView.layoutManager.findFirstVisibleItemPosition();
      // Each group boundary between the first visible row and the target adds one iconSizePx to
      // the space left above the target.
      int targetGroup = this.buyView.findChapterGroupIndex(targetPosition);
      int firstGroup = this.buyView.findChapterGroupIndex(firstVisible);
      // Child index of the target: targetPosition 12 and firstVisible 5 give 6.
      int childIndex = targetPosition - firstVisible - 1;
      int offset;
      // E.g. child top 300, target group 3, first group 1, iconSizePx 40: 300 - 4*40 = 140, so the
      // list scrolls down by 140; a target that is off screen scrolls up by one icon instead.
      if ((childIndex >= 0) && (childIndex < this.buyView.recyclerView.getChildCount()))
        offset = this.buyView.recyclerView.getChildAt(childIndex).getTop() - (2 + (targetGroup - firstGroup)) * this.buyView.iconSizePx;
      else
        offset = 0 - this.buyView.iconSizePx;
      this.buyView.recyclerView.scrollBy(0, offset);
    }
  }
}
