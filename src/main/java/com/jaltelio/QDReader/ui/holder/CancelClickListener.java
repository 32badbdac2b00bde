/*
 * Negative-button handler for the QIMEI input dialog opened by DebugSettingsPanel.showQimeiDialog;
 * a click only dismisses the dialog and changes no setting.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DebugSettingsPanel panel;

    CancelClickListener(DebugSettingsPanel panel) {
        super();
        this.panel = panel;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();//  得到DialogInterface类型的dialog并且执行dismiss事件去取消该dialog
    }
}
