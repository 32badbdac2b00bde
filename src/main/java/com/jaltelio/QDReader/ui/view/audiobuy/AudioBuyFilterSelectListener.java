/*
 * Applies a choice from the filter popup. It stores the index, applies the matching filter through
 * selectByFilter and sets the filter button label. For indices 1 to 3 it also records a stats
 * event. Once the adapter exists, it then redraws the list and recomputes the panel's state.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

class AudioBuyFilterSelectListener
  implements GenderSelectListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyFilterSelectListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onSelected(int index)
  {
    // The index is stored in filterIndex, including values outside 0 to 3, and the filter popup
    // reads it to preselect.
    this.panel.filterIndex = index;
    ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.panel.bookId));
    switch (index)
    {
    // Index 0 is the only choice that sends no stats event.
    case 0:
      this.panel.selectByFilter(0);
      this.panel.filterButton.setText(this.panel.context.getString(R.string.batch_filter_none));
      break;
    case 1:
      StatsReporter.track("qd_Z37", false, bookParam);
      this.panel.selectByFilter(1);
      this.panel.filterButton.setText(this.panel.context.getString(R.string.batch_filter_all));
      break;
    case 2:
      StatsReporter.track("qd_Z38", false, bookParam);
      this.panel.selectByFilter(2);
      this.panel.filterButton.setText(this.panel.context.getString(R.string.audio_filter_free));
      break;
    case 3:
      StatsReporter.track("qd_Z39", false, bookParam);
      this.panel.selectByFilter(3);
      this.panel.filterButton.setText(this.panel.context.getString(R.string.audio_filter_unbuy));
      break;
    // Any other index changes neither the selection nor the label, but still triggers the redraw
    // below.
    default:
      break;
    }
    // Skipped while chapterAdapter is null, so a choice made before the list is built only updates
    // the stored index, the selection and the label.
    if (this.panel.chapterAdapter != null)
    {
      this.panel.uiHandler.sendEmptyMessage(0);
      this.panel.refreshState();
    }
  }
}
