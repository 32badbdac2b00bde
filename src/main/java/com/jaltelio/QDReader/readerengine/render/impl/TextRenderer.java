package com.jaltelio.QDReader.readerengine.render.impl;

public class TextRenderer {
}
