package com.jaltelio.QDReader.readerengine.view.menu;

public interface MenuCallback {
}
