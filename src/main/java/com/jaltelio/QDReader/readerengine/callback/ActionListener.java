package com.jaltelio.QDReader.readerengine.callback;

public interface ActionListener {
}
