package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;

class InteractionBookActivity$2
  implements OnLoadMoreListener
{
  final InteractionBookActivity activity;

  InteractionBookActivity$2(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  /**
   * Each load-more request moves on one page and uses the current cursor.
   */
  @Override
  public void onLoadMore()
  {
    this.activity.loadNextPage();
  }
}
