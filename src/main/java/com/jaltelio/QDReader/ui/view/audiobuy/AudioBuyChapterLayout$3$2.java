package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AudioBuyChapterLayout$3$2
  implements DialogInterface.OnClickListener
{
  final AudioBuyChapterLayout$3 buyCallback;

  AudioBuyChapterLayout$3$2(AudioBuyChapterLayout$3 paramCallback)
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
    // Cancel on the mobile-data prompt posts message 5 and closes the dialog, so nothing is
    // downloaded.
    this.buyCallback.panel.uiHandler.sendEmptyMessage(5);
    paramDialogInterface.dismiss();
  }
}
