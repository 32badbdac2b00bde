package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class BuyChapterToastRunnable
  implements Runnable
{
  final BuyChapterView buyView;
  final String message;

  BuyChapterToastRunnable(BuyChapterView paramBuyChapterView, String paramString)
  {
    this.buyView = paramBuyChapterView;
    this.message = paramString;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
    // The text is captured at creation, so the toast shows it whenever the runnable runs.
    QDToast.show(this.buyView.context, this.message, 1);
  }
}
