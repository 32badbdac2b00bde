/*
 * Handles the cancel button of the mobile-data download prompt: it reaches the panel through the
 * purchase callback, posts message 5 to the panel's UI handler and dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AudioBuyMobileDownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final AudioBuyChaptersCallback buyCallback;

  AudioBuyMobileDownloadCancelListener(AudioBuyChaptersCallback buyCallback)
  {
    this.buyCallback = buyCallback;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.buyCallback.panel.uiHandler.sendEmptyMessage(5);
    dialog.dismiss();
  }
}
