package com.jaltelio.QDReader.readerengine.render;

public class CopyRightRenderer {
}
