package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.dialog.InteractionListener;

/**
 * Popup count changes go straight into the adapter. They are skipped if the adapter is not built
 * yet.
 */
class InteractionBookActivity$4
  implements InteractionListener
{
  final InteractionBookActivity activity;

  InteractionBookActivity$4(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  @Override
  public void onYpAction(int count)
  {
    if (this.activity.adapter != null)
    {
      this.activity.adapter.monthTicketCount = count;
      this.activity.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onTjpAction(int count)
  {
    if (this.activity.adapter != null)
    {
      this.activity.adapter.recommendCount = count;
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
