/*
 * The default left-button click handler for ConfirmDialog, which only dismisses the dialog it was
 * built for.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

class ConfirmDialogLeftListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;

  ConfirmDialogLeftListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
