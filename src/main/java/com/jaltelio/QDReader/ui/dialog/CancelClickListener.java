/*
 * Cancel button of the delete confirmation: dismisses the RecomCommentDialog it holds and ignores
 * both arguments.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RecomCommentDialog dialog;

    CancelClickListener(RecomCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
