/*
 * Handles a dialog button click. If the listener holds a non-empty action URL, it logs the URL and
 * passes it as a Uri, with the stored context, to DeepLinkRouter.handleUpdateConfig. If the URL is
 * empty, it only dismisses the dialog.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;

final class ActionUrlClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String actionUrl;

    ActionUrlClickListener(String nativeUrl, Context context) {
        this.actionUrl = nativeUrl;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!StringUtil.isEmpty(actionUrl)) {
            Logger.e("actionUrl:" + actionUrl);
            DeepLinkRouter.handleUpdateConfig(context, Uri.parse(actionUrl));
        } else {
            // Only the empty-URL branch dismisses the dialog here.
            dialog.dismiss();
        }
    }
}
