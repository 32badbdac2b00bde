/*
 * Handles the response to the "report as ad" request sent from RecomCommentDialog. It shows a
 * toast on success or transport failure, using built-in fallback strings when the server text is
 * empty.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.Toast;

import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class ReportCallback extends JsonHttpCallback {
    final RecomCommentDialog dialog;

    ReportCallback(RecomCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onJsonSuccess(JSONObject json, String errorMessage, int errorCode) {
        // A missing Result field defaults to -1, so only an explicit 0 counts as success; any
        // other result shows no toast.
        int result = json.optInt("Result", -1);
        String message = json.optString("Message", "");
        if (result == 0) {
            // An empty server Message falls back to the local report-success string.
            QDToast.show(dialog.context,
                    StringUtil.isEmpty(message) ? dialog.context.getString(R.string.recombooklist_report_success) : message,
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onFailure(QDHttpResp errorMessage, String description) {
        // An empty failure description falls back to the local report-failure string.
        QDToast.show(dialog.context, StringUtil.isEmpty(description) ? dialog.context.getString(R.string.reporthongbaomsgfail) : description, Toast.LENGTH_LONG);
    }
}
