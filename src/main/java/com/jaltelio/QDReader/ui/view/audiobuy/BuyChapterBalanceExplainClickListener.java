/*
 * Tap handler that explains the balance. It fills a format string with a cloud setting and shows
 * the result as a long toast in the buy view's context.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BuyChapterBalanceExplainClickListener implements View.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterBalanceExplainClickListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(View view)
  {
    // The hour count is read from cloud settings on each tap and inserted into the explanation
    // text.
    String hours = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
    // The setting's value goes to String.format unchanged, as its only argument. The clicked view
    // is not used.
    QDToast.show(this.buyView.context, String.format(this.buyView.context.getString(R.string.format_balance_explain), new Object[] { hours }), Toast.LENGTH_LONG);
  }
}
