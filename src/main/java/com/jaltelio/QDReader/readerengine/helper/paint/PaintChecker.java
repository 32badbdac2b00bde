package com.jaltelio.QDReader.readerengine.helper.paint;

public class PaintChecker {
}
