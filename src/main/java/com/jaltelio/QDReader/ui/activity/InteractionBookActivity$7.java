package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;

/**
 * Posted from onActivityResult with a 100 ms delay.
 */
class InteractionBookActivity$7
  implements Runnable
{
  final InteractionBookActivity activity;

  InteractionBookActivity$7(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
  }
}
