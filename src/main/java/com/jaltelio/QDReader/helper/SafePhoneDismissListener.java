/*
 * Closes the screen behind the phone-binding dialog once the dialog is dismissed, but only when
 * that screen is a CreateRecomBookListActivity. For any other Context, dismissal does nothing
 * here.
 */
package com.jaltelio.QDReader.helper;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;

class SafePhoneDismissListener
  implements DialogInterface.OnDismissListener
{
  final SafePhoneCheckCallback checkCallback;

  SafePhoneDismissListener(SafePhoneCheckCallback checkCallback)
  {
    this.checkCallback = checkCallback;
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    if ((checkCallback.context instanceof CreateRecomBookListActivity))
      ((CreateRecomBookListActivity)checkCallback.context).finish();
  }
}
