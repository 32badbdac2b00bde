package com.jaltelio.QDReader.readerengine.callback;

public interface PagerListener {
}
