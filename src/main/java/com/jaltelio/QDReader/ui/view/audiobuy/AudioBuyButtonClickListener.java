/*
 * Routes taps on the buy panel's buttons to AudioBuyChapterLayout. Back closes the hosting
 * activity. The two buy buttons record a stats event and start a batch download, passing false or
 * true. The filter button opens the filter popup. The listener keeps no state of its own and works
 * through the panel's shared fields.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.Gravity;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.activity.AudioBuyActivity;

class AudioBuyButtonClickListener
  implements View.OnClickListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyButtonClickListener(AudioBuyChapterLayout panel)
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
    // Built on every click, though only the two buy branches send it.
    ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.panel.bookId));
    switch (view.getId())
    {
    case R.id.btn_back:
      // When the panel sits in any other kind of context, back does nothing.
      if (this.panel.context instanceof AudioBuyActivity)
        ((AudioBuyActivity) this.panel.context).finish();
      break;
    case R.id.tv_only_buy:
      StatsReporter.track("qd_Z35", false, bookParam);
      this.panel.startBatchDownload(false);
      break;
    case R.id.batch_order_tv:
      StatsReporter.track("qd_Z36", false, bookParam);
      this.panel.startBatchDownload(true);
      break;
    case R.id.btn_filter:
      this.panel.showFilterPopup();
      // filterIndex holds the last chosen filter index, so the popup opens on the current filter.
      this.panel.filterPopup.setSelectedIndex(this.panel.filterIndex);
      // The popup is anchored on the tapped view with Gravity.TOP, using offsets of 0 and -33 dp
      // converted to pixels by DensityUtil.
      this.panel.filterPopup.show(view, true, true, Gravity.TOP, DensityUtil.dp2px(0.0F), DensityUtil.dp2px(-33.0F));
      break;
    default:
      break;
    }
  }
}
