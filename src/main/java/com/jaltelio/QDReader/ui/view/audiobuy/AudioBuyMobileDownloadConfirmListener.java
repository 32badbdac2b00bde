/*
 * Dialog button handler that passes the buy callback's items to setAutoBuyQueue on the callback's
 * panel. The dialog is not dismissed here, and which button was pressed is ignored.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AudioBuyMobileDownloadConfirmListener
  implements DialogInterface.OnClickListener
{
  final AudioBuyChaptersCallback buyCallback;

  AudioBuyMobileDownloadConfirmListener(AudioBuyChaptersCallback buyCallback)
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
    // Confirm on the mobile-data prompt starts downloading the purchased items.
    this.buyCallback.panel.setAutoBuyQueue(this.buyCallback.items);
  }
}
