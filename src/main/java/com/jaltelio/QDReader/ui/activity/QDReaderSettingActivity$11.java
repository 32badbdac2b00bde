package com.jaltelio.QDReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;

/**
 * Closes the single-hand notice when its tvKnown text is tapped. A null dialog is ignored.
 */
class QDReaderSettingActivity$11
  implements View.OnClickListener
{
  final QDReaderSettingActivity activity;
  final AlertDialogBuilder dialog;

  QDReaderSettingActivity$11(QDReaderSettingActivity activity, AlertDialogBuilder dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(View view)
  {
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
}
