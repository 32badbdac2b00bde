/*
 * Confirm handler for a download prompt. It locks the batch-order control, queues the captured
 * items on the panel, shows a short toast and posts message 2 to the panel's UI handler.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;

class AudioBuyStartDownloadListener
  implements DialogInterface.OnClickListener
{
  final AudioBuyChapterLayout panel;
  final ArrayList items;

  AudioBuyStartDownloadListener(AudioBuyChapterLayout panel, ArrayList items)
  {
    this.panel = panel;
    this.items = items;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The panel is marked purchasing and batch order is disabled before the download starts, and
    // message 2 is posted afterwards.
    this.panel.purchasing = true;
    this.panel.batchOrderText.setEnabled(false);
    // The list given to the constructor is queued as it stands. The dialog and which arguments are
    // ignored, and the dialog is not dismissed here.
    this.panel.setAutoBuyQueue(this.items);
    QDToast.show(this.panel.context, R.string.audio_start_download, Toast.LENGTH_SHORT);
    this.panel.uiHandler.sendEmptyMessage(2);
  }
}
