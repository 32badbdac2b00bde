package com.jaltelio.QDReader.readerengine.view.menu;

public class QDOuterRequestListener {
}
