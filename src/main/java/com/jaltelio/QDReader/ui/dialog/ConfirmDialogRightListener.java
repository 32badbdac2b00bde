/*
 * The default right-button click handler for ConfirmDialog, used when no listener was given; it
 * only dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

class ConfirmDialogRightListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;

  ConfirmDialogRightListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
