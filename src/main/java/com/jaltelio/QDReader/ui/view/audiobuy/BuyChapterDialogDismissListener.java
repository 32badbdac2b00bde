/*
 * Dialog button listener whose result does not depend on which button was pressed. The buy view
 * passed to the constructor is stored but never read here.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class BuyChapterDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterDialogDismissListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Dismisses the dialog and nothing else; a null dialog is ignored.
    if (dialog != null)
      dialog.dismiss();
  }
}
