package com.jaltelio.QDReader.readerengine.view.flip;

public class BaseFlipView {
}
