package com.jaltelio.QDReader.readerengine.render.paint;

public class TextRenderer {
}
