/*
 * Opens the panel's charge detail after recording a stats event with the book id.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class AudioBuyChargeDetailClickListener
  implements View.OnClickListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChargeDetailClickListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(View view)
  {
    StatsReporter.track("qd_Z41", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.panel.bookId)));
    // Set to true here, the opposite of the charge button, which clears it before starting a
    // top-up.
    this.panel.chargeDismissed = true;
    this.panel.openChargeDetail();
  }
}
