/*
 * Listens for the cancel-all download broadcast and resets the panel: it empties the chapter
 * selection, then posts messages 0 and 5 to the panel's UI handler.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;

class AudioBuyCancelAllReceiver extends BroadcastReceiver
{
  final AudioBuyChapterLayout panel;

  AudioBuyCancelAllReceiver(AudioBuyChapterLayout panel)
  {
    super();
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("ACTION_CANCEL_ALL_DOWNLOADN"))
    {
      // Cleared first; the handler messages run later on the handler's looper and so see the empty
      // selection.
      this.panel.selectedIds.clear();
      this.panel.uiHandler.sendEmptyMessage(0);
      this.panel.uiHandler.sendEmptyMessage(5);
    }
  }
}
