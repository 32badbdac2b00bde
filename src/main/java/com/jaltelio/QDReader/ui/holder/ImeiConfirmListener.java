/*
 * Positive-button handler for the IMEI input dialog: non-blank text is stored in QDConfig under
 * IMEI_Test, then the dialog is dismissed.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class ImeiConfirmListener implements DialogInterface.OnClickListener {
    final DebugSettingsPanel panel;
    final AlertDialogBuilder dialog;

    ImeiConfirmListener(DebugSettingsPanel panel, AlertDialogBuilder builder) {
        super();
        this.panel = panel;
        this.dialog = builder;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.getEditTextView() != null) {
            String str = this.dialog.getEditText();
            // Blank input shows a short toast and returns before dismiss(); if the builder has no
            // edit view, nothing is stored but the dialog is still dismissed.
            if (StringUtil.isBlank(this.dialog.getEditText())) {
                QDToast.show(this.panel.context, "IMEI不能为空", Toast.LENGTH_SHORT);
                return;
            }
            // The text read before the blank check is stored as typed, without trimming.
            QDConfig.getInstance().SetSetting("IMEI_Test", str);
        }
        dialog.dismiss();
    }
}
