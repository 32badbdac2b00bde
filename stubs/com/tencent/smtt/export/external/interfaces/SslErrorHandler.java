// Stand-in for the X5 SSL error handler (com.tencent.smtt.export.external.interfaces.SslErrorHandler); the X5
// WebView stand-in hands it on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides a load that hit an SSL error: proceed loads anyway, cancel stops it.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
