/*
 * Confirm button that starts downloading a given list of chapters through BatchOrderDialog, shows
 * a toast and notifies the dialog's handler.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;

class StartDownloadListener implements DialogInterface.OnClickListener {
  final BatchOrderDialog owner;
  final ArrayList items;

  StartDownloadListener(BatchOrderDialog owner, ArrayList items) {
      this.owner = owner;
      this.items = items;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The downloading flag is raised before the queue starts, as DownloadResultCallback also
      // does before it starts a download.
      owner.downloading = true;
      owner.startDownloadQueue(items);
      QDToast.show(owner.activity, R.string.audio_start_download, Toast.LENGTH_SHORT);
      owner.handler.sendEmptyMessage(2);
   }
}
