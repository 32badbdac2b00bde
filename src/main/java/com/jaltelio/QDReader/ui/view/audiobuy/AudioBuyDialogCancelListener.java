/*
 * Dismisses a dialog when its cancel button is pressed, first posting message 5 to the panel's UI
 * handler; the cancel-all receiver and the mobile download cancel listener send the same message.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class AudioBuyDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyDialogCancelListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.panel.uiHandler.sendEmptyMessage(5);
    dialog.dismiss();
  }
}
