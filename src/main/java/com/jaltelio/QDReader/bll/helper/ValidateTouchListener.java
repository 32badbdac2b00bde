/*
 * Handles touches on the image WebView of the validation dialog. On finger-up it asks loginSession
 * for a new challenge when one exists, with the answer going to thirdPartyCallback, and otherwise
 * reloads the URL captured when the dialog was built. Returning false lets the WebView still
 * process the touch.
 */
package com.jaltelio.QDReader.bll.helper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.internal.util.Predicate;

class ValidateTouchListener implements View.OnTouchListener {
    final String url;
    final LoginHelper outer;
    final EditText input;

    ValidateTouchListener(LoginHelper outer, String url, EditText input) {
        this.outer = outer;
        this.url = url;
        this.input = input;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (outer.loginSession != null)
                    outer.loginSession.requestAuth(outer.thirdPartyCallback);
                else
                    outer.validateWebView.loadUrl(url);
                break;
            default:
                break;
        }
        // Runs for every touch event, not only finger-up, so any touch moves focus to the code
        // field.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        return false;
    }
}
