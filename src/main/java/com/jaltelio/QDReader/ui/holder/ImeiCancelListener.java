/*
 * Negative-button handler for the IMEI input dialog from DebugSettingsPanel.showImeiDialog; a
 * click only dismisses the dialog and leaves the stored IMEI_Test value as it was.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class ImeiCancelListener implements DialogInterface.OnClickListener {
    final DebugSettingsPanel panel;

    ImeiCancelListener(DebugSettingsPanel panel) {
        super();
        this.panel = panel;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
