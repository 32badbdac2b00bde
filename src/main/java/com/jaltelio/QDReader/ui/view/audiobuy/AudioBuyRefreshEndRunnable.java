/*
 * Runnable that calls setRefreshingInternal(false) on the panel captured at construction, so that
 * whoever runs it decides when the call happens.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;

class AudioBuyRefreshEndRunnable
  implements Runnable
{
  final AudioBuyChapterLayout panel;

  AudioBuyRefreshEndRunnable(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void run()
  {
    // Ends the refreshing state on the panel.
    this.panel.setRefreshingInternal(false);
  }
}
