// Stand-in for the X5 download listener (com.tencent.smtt.sdk.DownloadListener); it is a platform listener as
// well, so it is handed on to android.webkit unchanged.
package com.tencent.smtt.sdk;

/**
 * Told when a page starts a download the web view cannot show:
 * onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength).
 */
public interface DownloadListener extends android.webkit.DownloadListener {
}
