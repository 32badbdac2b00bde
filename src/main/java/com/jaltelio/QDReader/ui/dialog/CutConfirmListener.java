/*
 * Confirms a group cut: it calls onGroupCut, logs the event whether or not the removal succeeded,
 * then closes the confirmation dialog. The menu's context must be a BaseActivity or the cast
 * throws.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.activity.BaseActivity;

class CutConfirmListener implements DialogInterface.OnClickListener {

    final GroupActionMenu menu;

    CutConfirmListener(GroupActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        menu.onGroupCut();
        ((BaseActivity) menu.context).logEvent("qd_A42", false);
        dialog.dismiss();
    }
}
