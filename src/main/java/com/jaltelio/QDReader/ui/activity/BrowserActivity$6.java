/*
 * Turns taps on the browser screen's buttons into actions on the owning BrowserActivity, choosing
 * the action by the tapped view's id. Back walks back through the page history or closes the
 * screen. Share, refresh, the source toggle and the text link each act only when their own guard
 * holds.
 */
package com.jaltelio.QDReader.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class BrowserActivity$6 implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserActivity$6(BrowserActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            if (activity.canNavigateBack()) {
                activity.navigateBack();
            } else {
                // With no history left, the screen closes: isActive is cleared and result 0 is set
                // before finish.
                activity.isActive = false;
                activity.setResult(0);
                activity.finish();
            }
        } else if (view.getId() == R.id.btn_share) {
            // Sharing needs tools enabled and displayMode equal to 2.
            if ((activity.toolsEnabled) && (activity.displayMode == 2)) {
                activity.share();
            }
        } else if (view.getId() == R.id.btn_refresh) {
            if (activity.webView != null) {
                activity.webView.reload();
            }
        } else if (view.getId() == R.id.btn_code_source) {
            // With tools disabled, the source button hides itself on tap and does nothing else.
            if (!activity.toolsEnabled) {
                view.setVisibility(View.GONE);
                return;
            }
            // In mode 2 a tap resets the label to "see source" and passes 1 to access$3600.
            if (activity.displayMode == 2) {
                activity.codeSourceButton.setText(R.string.browser_see_code_source);
                BrowserActivity.access$3600(activity, 1);
                return;
            }
            if (activity.webView != null) {
                // Hands the page's HTML to the injected plugin so it can show the source
                activity.webView.loadUrl("javascript:window.QidianPlugin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                activity.codeSourceButton.setText(R.string.browser_exit_code_source);
            }
        } else if (view.getId() == R.id.btn_text) {
            activity.logEvent("qd_D51", false);
            // The event is logged on every tap, but the page loads only when textUrl is non-empty
            // and a WebView exists.
            if ((!TextUtils.isEmpty(activity.textUrl)) && (activity.webView != null)) {
                activity.webView.loadUrl(activity.textUrl);
            }
        }
    }
}
