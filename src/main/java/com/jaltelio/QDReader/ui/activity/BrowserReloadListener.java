/*
 * Reloads a QDBrowserActivity's web page when a dismiss callback fires, showing the refresh
 * spinner while it loads.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.receiver.OnDismissListener;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

class BrowserReloadListener implements OnDismissListener {
    final QDBrowserActivity activity;

    BrowserReloadListener(QDBrowserActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss() {
        // Skips the reload if a load is already running or the refresh layout is not visible, so
        // dismissals do not stack reloads.
        if (activity.refreshLayout != null
                && activity.webView != null
                && !activity.refreshLayout.getIsLoading()
                && activity.refreshLayout.getVisibility() == View.VISIBLE) {
            activity.refreshLayout.setRefreshing(true);
            activity.webView.reload();
        }
    }
}
