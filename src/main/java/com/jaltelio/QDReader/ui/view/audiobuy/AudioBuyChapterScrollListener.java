/*
 * Tracks the chapter list's scroll state in the panel's scrolling flag. On the first scroll event
 * after scrolledToEnd is set, it scrolls the list toward the row at currentPosition. scrolledToEnd
 * acts as a one-shot request that is consumed here.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.support.v7.widget.RecyclerView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class AudioBuyChapterScrollListener extends RecyclerView.OnScrollListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterScrollListener(AudioBuyChapterLayout panel)
  {
    super();
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    // scrolling is true while the list is dragged or settling and false once it is idle.
    switch (newState)
    {
    case RecyclerView.SCROLL_STATE_IDLE:
      Logger.d("SCROLL_STATE_IDLE");
      this.panel.scrolling = false;
      break;
    case RecyclerView.SCROLL_STATE_DRAGGING:
      Logger.d("SCROLL_STATE_DRAGGING");
      this.panel.scrolling = true;
      break;
    case RecyclerView.SCROLL_STATE_SETTLING:
      Logger.d("SCROLL_STATE_SETTLING");
      this.panel.scrolling = true;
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
    // one-time scroll to the saved chapter position
    if (this.panel.scrolledToEnd)
    {
      // Reset before scrolling, because scrollBy triggers onScrolled again and the jump would
      // otherwise repeat.
      this.panel.scrolledToEnd = false;
      int position = this.panel.currentPosition;
      // Clamps to the last chapter; with an empty list, position becomes -1 and the next line
      // raises it to 0.
      if (position >= this.panel.chapters.size())
        position = this.panel.chapters.size() - 1;
      // Child index of the target row relative to layoutManager.findFirstVisibleItemPosition(), less one.
      int childIndex = (position < 0 ? 0 : position) - this.panel.layoutManager.findFirstVisibleItemPosition() - 1;
      // Example: position 7 with first visible item 2 gives childIndex 4; if child 4 exists, the
      // list scrolls by that child's top, otherwise by minus thirtyDpPx.
      int offset = (childIndex >= 0) && (childIndex < this.panel.recyclerList.getChildCount()) ? this.panel.recyclerList.getChildAt(childIndex).getTop() : 0 - this.panel.thirtyDpPx;
      this.panel.recyclerList.scrollBy(0, offset);
    }
  }
}
