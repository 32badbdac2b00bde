package com.jaltelio.QDReader.readerengine.callback;

public class PageViewCallBack {
}
