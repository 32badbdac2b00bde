package com.jaltelio.QDReader.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

class InteractionBookActivity$1
  implements SwipeRefreshLayout.OnRefreshListener
{
  final InteractionBookActivity activity;

  InteractionBookActivity$1(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  /**
   * Offline, only an error is shown, and the page and load-more state stay as they were. Online,
   * they reset to page 1 before the reload.
   */
  @Override
  public void onRefresh()
  {
    if (NetworkUtils.isNetworkAvailable())
    {
      this.activity.pageIndex = 1;
      this.activity.contentLayout.setLoadMoreComplete(false);
      this.activity.onLoadingChanged(true);
    }
    else if (this.activity.contentLayout != null)
    {
      this.activity.contentLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
    }
  }
}
