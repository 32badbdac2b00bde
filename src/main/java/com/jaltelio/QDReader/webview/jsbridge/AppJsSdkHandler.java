package com.jaltelio.QDReader.webview.jsbridge;

public class AppJsSdkHandler {
}
