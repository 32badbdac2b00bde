/*
 * Confirm button of the delete confirmation: closes the RecomCommentDialog, then starts the
 * book-list delete request.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RecomCommentDialog dialog;

    ConfirmClickListener(RecomCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        // deleteBookList checks the network first and shows a toast instead of sending when
        // offline.
        this.dialog.deleteBookList();
    }
}
