// Stand-in for the X5 SSL error (com.tencent.smtt.export.external.interfaces.SslError); the X5 WebView stand-in
// hands on android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

/**
 * The SSL error of a load: its primary error code and the url.
 */
public interface SslError {
    int getPrimaryError();

    String getUrl();
}
