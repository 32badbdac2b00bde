package com.jaltelio.QDReader.ui.view.audiobuy;

import android.support.v7.widget.RecyclerView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class AudioBuyChapterScrollListener extends RecyclerView.OnScrollListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterScrollListener(AudioBuyChapterLayout paramAudioBuyChapterLayout)
  {
    super();
    this.panel = paramAudioBuyChapterLayout;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt)
  {
    // loading is true while the list is dragged (1) or settling (2) and false once it is idle (0).
    switch (paramInt)
    {
    case 0:
      Logger.d("SCROLL_STATE_IDLE");
      this.panel.loading = false;
      break;
    case 1:
      Logger.d("SCROLL_STATE_DRAGGING");
      this.panel.loading = true;
      break;
    case 2:
      Logger.d("SCROLL_STATE_SETTLING");
      this.panel.loading = true;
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
    // one-time scroll to the saved chapter position
    if (this.panel.scrolledToEnd)
    {
      this.panel.scrolledToEnd = false;
      int i = this.panel.currentPosition;
      // currentPosition is clamped to the last index and then to at least 0; an empty list gives
      // -1 and then 0.
      if (i >= this.panel.chapters.size())
        i = this.panel.chapters.size() - 1;
      // Child index of the target row relative to layoutManager2.findFirstVisibleItemPosition(), less one.
      int j = (i < 0 ? 0 : i) - this.panel.layoutManager2.findFirstVisibleItemPosition() - 1;
      // If that row is laid out, scroll by its top; otherwise scroll up by thirtyDpPx.
      int k = (j >= 0) && (j < this.panel.recyclerList.getChildCount()) ? this.panel.recyclerList.getChildAt(j).getTop() : 0 - this.panel.thirtyDpPx;
      this.panel.recyclerList.scrollBy(0, k);
    }
  }
}
