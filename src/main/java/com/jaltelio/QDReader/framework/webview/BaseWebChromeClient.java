package com.jaltelio.QDReader.framework.webview;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The web chrome client the app's web views start from.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
