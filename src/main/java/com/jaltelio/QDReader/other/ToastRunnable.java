/*
 * Carries a context and a message so a toast can be shown later, wherever the Runnable is run; run
 * shows the message through QDToast with duration argument 1.
 */
package com.jaltelio.QDReader.other;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

final class ToastRunnable
  implements Runnable
{
  final Context context;
  final String message;

  ToastRunnable(Context context, String message)
  {
    this.context = context;
    this.message = message;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void run()
  {
    QDToast.show(this.context, this.message, 1);
  }
}
