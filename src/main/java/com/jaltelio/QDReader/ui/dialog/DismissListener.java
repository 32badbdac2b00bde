package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

/**
 * Registered on BaseDialogPopup through setListener (override onDismiss), and the cancel button of
 * BatchOrderDialog's download prompt (built with its owner).
 */
public class DismissListener  implements DialogInterface.OnClickListener {
  final BatchOrderDialog owner;

  public DismissListener() {
      this(null);
  }

  DismissListener(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Message 5 is sent before the dialog closes.
      owner.handler.sendEmptyMessage(5);
      dialog.dismiss();
   }

    /**
     * Called when the popup it is registered on closes; does nothing unless overridden.
     */
    public void onDismiss() {
    }
}
