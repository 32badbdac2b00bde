package com.jaltelio.QDReader.webview.jsbridge;

public class EventJsSdkHandler {
}
