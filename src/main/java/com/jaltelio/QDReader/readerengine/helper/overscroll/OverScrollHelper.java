package com.jaltelio.QDReader.readerengine.helper.overscroll;

public class OverScrollHelper {
}
