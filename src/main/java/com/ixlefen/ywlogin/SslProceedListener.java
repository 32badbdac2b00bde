/*
 * Dialog button listener that answers a WebView SSL error by calling proceed on the handler it was
 * given, so the page load continues despite the error.
 */
package com.ixlefen.ywlogin;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
    final SslDialogHost owner;
    final SslErrorHandler handler;

    SslProceedListener(SslDialogHost sslDialogHost, SslErrorHandler errHandler) {
        owner = sslDialogHost;
        handler = errHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        handler.proceed();
    }
}
