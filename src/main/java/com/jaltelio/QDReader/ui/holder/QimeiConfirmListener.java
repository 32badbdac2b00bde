/*
 * Positive-button handler for the QIMEI input dialog: non-blank text is stored in QDConfig under
 * QMEI_Test, the R1 request time flag is set on RequestThrottle, and a device-info upload is
 * started before the dialog is dismissed.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DeviceInfoUploader;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class QimeiConfirmListener implements DialogInterface.OnClickListener {
    final DebugSettingsPanel panel;
    final AlertDialogBuilder dialog;

    QimeiConfirmListener(DebugSettingsPanel panel, AlertDialogBuilder builder) {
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
            // Blank input shows a short toast and returns before dismiss(), so no setting is
            // stored and no upload starts.
            if (StringUtil.isBlank(this.dialog.getEditText())) {
                QDToast.show(this.panel.context, "QIMEI不能为空", Toast.LENGTH_SHORT);
                return;
            }
            // The value is stored before the upload call, so it is already in QDConfig when
            // uploadDeviceInfo runs.
            QDConfig.getInstance().SetSetting("QMEI_Test", str);
            RequestThrottle.setR1RequestTime(true);

            DeviceInfoUploader.uploadDeviceInfo();
        }
        dialog.dismiss();
    }
}
