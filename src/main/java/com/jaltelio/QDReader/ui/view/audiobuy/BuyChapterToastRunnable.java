/*
 * Shows the stored message as a long toast using the purchase view's context, on whichever thread
 * runs this Runnable.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BuyChapterToastRunnable
  implements Runnable
{
  final BuyChapterView buyView;
  final String message;

  BuyChapterToastRunnable(BuyChapterView buyView, String message)
  {
    this.buyView = buyView;
    this.message = message;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
    QDToast.show(this.buyView.context, this.message, Toast.LENGTH_LONG);
  }
}
