/*
 * Handles the result of ApiRequests.deleteComment for a RecomCommentDialog. An error shows the
 * server's message. Success shows a "deleted" toast and passes the dialog's dataChanged flag to
 * its CommentCallback.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.Toast;

import com.jaltelio.QDReader.component.api.MessageListener;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class DeleteCallback implements MessageListener {
    final RecomCommentDialog dialog;

    DeleteCallback(RecomCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String errorMessage) {
        QDToast.show(dialog.context, errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void onSuccess(String errorMessage, JSONObject json) {
        QDToast.show(dialog.context, dialog.context.getString(R.string.shudan_deleted),
                Toast.LENGTH_LONG);

        // The callback is optional; dataChanged starts as false on the dialog.
        if (dialog.callback != null) {
            dialog.callback.onLoadingChanged(dialog.dataChanged);
        }
    }
}
