/*
 * Shared click handler for the buy screen's back, filter and buy buttons, chosen by the clicked
 * view's id. The filter and buy cases first report a stats event carrying the book id.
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
import com.jaltelio.QDReader.ui.activity.BuyActivity;

class BuyChapterButtonClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterButtonClickListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View view)
  {
    // This is built before the switch, so it is created even for back and unknown ids, which never
    // use it.
    ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(this.buyView.bookId));
    switch (view.getId())
    {
    // Back closes the screen only when hosted by a BuyActivity.
    case R.id.btn_back:
      if ((this.buyView.context instanceof BuyActivity))
        ((BuyActivity)this.buyView.context).finish();
      break;
    // The popup preselects filterIndex, which the filter listener sets to the chosen index.
    case R.id.btn_filter:
      StatsReporter.track("qd_M14", false, bookParam);
      this.buyView.showFilterDialog();
      this.buyView.filterDialog.setSelectedIndex(this.buyView.filterIndex);
      // The popup is anchored to the clicked button, with gravity TOP and a vertical offset of -33
      // dp that DensityUtil converts to pixels.
      this.buyView.filterDialog.show(view, true, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
      break;
    case R.id.buy_chapter_buy:
      // The event is tracked before the purchase starts.
      StatsReporter.track("qd_M18", false, bookParam);
      this.buyView.buySelectedChapters();
      break;
    // Any other id does nothing.
    default:
      break;
    }
  }
}
