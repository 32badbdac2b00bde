package com.jaltelio.QDReader.ui.view.audiobuy;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class BuyChapterDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final BuyChapterView buyView;

  BuyChapterDialogDismissListener(BuyChapterView paramBuyChapterView)
  {
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Dismisses the dialog and nothing else; a null dialog is ignored.
    if (paramDialogInterface != null)
      paramDialogInterface.dismiss();
  }
}
