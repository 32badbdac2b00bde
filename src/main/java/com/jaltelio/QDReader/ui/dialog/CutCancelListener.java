/*
 * Closes the cut confirmation dialog without touching the group or the menu.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

class CutCancelListener implements DialogInterface.OnClickListener {

    final GroupActionMenu menu;

    CutCancelListener(GroupActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
