/*
 * Applies the batch-purchase filter picked in a selector. It stores the index on the view, selects
 * chapters by that filter and relabels the filter button. Once the list adapter exists, it also
 * may log a stats event, posts message 0 and refreshes the buy state.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

class BuyChapterFilterSelectListener implements GenderSelectListener
{
  final BuyChapterView buyView;

  BuyChapterFilterSelectListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * index is a filter index from 0 to 3; any other value is stored but changes nothing else.
   */
  @Override
  public void onSelected(int index)
  {
    this.buyView.filterIndex = index;
    // Index 0 leaves the event name empty, so no stats event is sent for it, while indices 1 to 3
    // each have their own event.
    String eventName = "";
    switch (index)
    {
    case 0:
      this.buyView.selectByFilter(0);
      this.buyView.filterButton.setText(this.buyView.context.getString(R.string.batch_filter_none));
      break;
    case 1:
      this.buyView.selectByFilter(1);
      this.buyView.filterButton.setText(this.buyView.context.getString(R.string.batch_filter_all));
      eventName = "qd_M15";
      break;
    case 2:
      this.buyView.selectByFilter(2);
      this.buyView.filterButton.setText(this.buyView.context.getString(R.string.batch_filter_free));
      eventName = "qd_M16";
      break;
    case 3:
      this.buyView.selectByFilter(3);
      this.buyView.filterButton.setText(this.buyView.context.getString(R.string.batch_filter_order));
      eventName = "qd_M17";
      break;
    default:
      break;
    }
    // Before the adapter exists, the selection and label still change, but no stats event, handler
    // message or buy-state refresh happens.
    if (this.buyView.adapter != null)
    {
      if (!TextUtils.isEmpty(eventName))
        StatsReporter.track(eventName, false, new ParamEntry(20161017, String.valueOf(this.buyView.chapterId)));
      this.buyView.handler.sendEmptyMessage(0);
      this.buyView.refreshBuyState();
    }
  }
}
