package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AudioBuyChapterLayout$3$1
  implements DialogInterface.OnClickListener
{
  final AudioBuyChapterLayout$3 buyCallback;

  AudioBuyChapterLayout$3$1(AudioBuyChapterLayout$3 paramCallback)
  {
    this.buyCallback = paramCallback;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Confirm on the mobile-data prompt starts downloading the purchased items.
    this.buyCallback.panel.setAutoBuyQueue(this.buyCallback.items);
  }
}
