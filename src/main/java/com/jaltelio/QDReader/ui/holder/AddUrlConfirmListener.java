/*
 * Positive-button handler for the add-URL dialog: it checks the first input, builds an enabled
 * LinkInfo for the holder's urlType, passes it to DebugSettings.saveSettings and to the holder's
 * itemListener, then has the holder switch its host through saveUrl. The builder field is the
 * dialog's own AlertDialogBuilder and is read for both inputs, while the DialogInterface argument
 * is only dismissed.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.LinkInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DebugSettings;

import org.json.JSONException;

class AddUrlConfirmListener implements DialogInterface.OnClickListener {
    final UrlItemViewHolder holder;
    final AlertDialogBuilder dialog;

    AddUrlConfirmListener(UrlItemViewHolder holder, AlertDialogBuilder builder) {
        super( );
        this.holder = holder;
        this.dialog = builder;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick( DialogInterface dialog, int which) {
        if (this.dialog.getEditTextView() != null) {
            // A blank address shows a toast and returns before dismiss(), so nothing is saved.
            if (StringUtil.isBlank(this.dialog.getEditText())) {
                QDToast.show(this.holder.context, this.holder.context.getString(R.string.debug_url_not_blank), 3000);
                return;
            }
            String desc;
            String url = this.dialog.getEditText();
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
            desc = this.dialog.getEditText2();
            if (StringUtil.isBlank(desc))  desc=this.holder.context.getString(R.string.debug_dialog_default);
            LinkInfo linkInfo = new LinkInfo(url, desc, 1, this.holder.urlType, "1");

            linkInfo.enabled=true;
            // Without an itemListener nothing is saved or announced; a JSONException from
            // saveSettings is only printed, so the listener and saveUrl still run.
            if (this.holder.itemListener != null) {
                try {
                    DebugSettings.saveSettings(linkInfo);
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
                this.holder.itemListener.onCommentAction(linkInfo);
                this.holder.saveUrl(this.dialog.getEditText());
            }
        }
        dialog.dismiss();
    }
}
