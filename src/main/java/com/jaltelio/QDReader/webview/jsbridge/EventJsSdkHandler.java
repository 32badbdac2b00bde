package com.jaltelio.QDReader.webview.jsbridge;

import com.jaltelio.QDReader.framework.webview.ActionPlugin;

/**
 * The page plugin of the qdsdk.event.* namespace. The app raises no events towards pages, so
 * this plugin takes no call (every call is reported unhandled, as ActionPlugin does by default).
 */
public class EventJsSdkHandler extends ActionPlugin {
}
