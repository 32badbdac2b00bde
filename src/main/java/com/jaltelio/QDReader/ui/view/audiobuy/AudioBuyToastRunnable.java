/*
 * Shows a message as a long toast in the panel's context when run, so the toast can be handed to
 * anything that runs a Runnable.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class AudioBuyToastRunnable
  implements Runnable
{
  final AudioBuyChapterLayout panel;
  final String message;

  AudioBuyToastRunnable(AudioBuyChapterLayout panel, String message)
  {
    this.panel = panel;
    this.message = message;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void run()
  {
    QDToast.show(this.panel.context, this.message, Toast.LENGTH_LONG);
  }
}
